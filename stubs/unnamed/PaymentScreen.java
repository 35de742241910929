package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the billing service's payment screen. It shows the product and answers unpaid,
 * always: either command calls listener.onFinish(false).
 */
public class PaymentScreen extends Form
    implements CommandListener
{
    public PaymentScreen(MIDlet midlet, Hashtable hashtable, String s, String s1, String s2, String s3, int i, String s4, String s5, String s6)
    {
        super(s4);
        append(s4);
        append("\n");
        append(s5);
        addCommand(new Command("OK", Command.OK, 1));
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        listener.onFinish(false);
    }

    public DialogListener listener;
}
