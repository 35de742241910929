package unnamed;

/**
 * Told by the purchase screen when a pay note closes unbought or is bought.
 */
public interface KeyHandler
{

    public abstract void onClosed(int note);

    public abstract void onBought(int note);
}
