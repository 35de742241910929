package unnamed;

/**
 * Listener of a dialog opened by SoftKeys.showDialog: the button chosen and the dialog's kind.
 */
public interface Renderable
{

    public abstract void onDialogResult(int button, byte kind);
}
