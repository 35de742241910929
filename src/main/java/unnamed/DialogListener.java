package unnamed;

/**
 * Told by the payment screen whether the purchase was paid.
 */
public interface DialogListener
{

    public abstract void onFinish(boolean paid);
}
