/*
 * Drives a purchase. start reads the item record, shows a PaymentScreen on the display and logs
 * the attempt. The payment outcome returns through onFinish. On success it counts the item,
 * applies it through showResult and keyHandler, saves, and shows a confirmation dialog; in every
 * case it then closes the screen. A second path sends through Sender from an InputPanel, polled in
 * update while sendState is -2, with -1 meaning failure. sending stays true from start until
 * destroy.
 */
package unnamed;

import com.MainMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MessageSendScreen
    implements Screen, Renderable, DialogListener
{
    public MessageSendScreen(GameState _game)
    {
        retries = 0;
        game = _game;
        panel = new InputPanel();
        panel.set(0, 0, 320, 240);
        panel.mode = 0;
        sender = new Sender(this);
    }

    public final void countPurchase(int i)
    {
        GameState.purchaseCounts[i]++;
    }

    /**
     * -1 marks a failed send and only changes the state. Any other value is the item index: it is
     * counted in both purchaseCounts and sendCounts, applied, saved, and marks the purchase done
     * as -4. Soft keys are re-enabled either way. keyHandler must be assigned before a result
     * arrives.
     */
    public final void onSendResult(int i)
    {
        switch(i)
        {
        default:
            countPurchase(i);
            GameState.sendCounts[i]++;
            showResult();
            keyHandler.onBought(i);
            GameState.save();
            sendState = -4;
            break;

        case -1: 
            sendState = -1;
            break;
        }
        SoftKeys.setEnabled(true);
    }

    /**
     * With no record given, the record is read from /res/data/note.txt under the decimal index. as[3]
     * must parse as an integer, and as[5] is used only when the record has more than 6 fields.
     */
    public final void start(int i, int j, String as[])
    {
        noteIndex = i;
        sending = true;
        // A caller may pass the record directly to skip reading the data file.
        if(as == null)
            as = TextFile.load("/res/data/note.txt").readRecord(Integer.toString(i));
        type = 2;
        i = Integer.parseInt(as[3]);
        if(as.length > 6)
            note = as[5];
        // Record fields 0 to 2 and channelId go to the payment screen.
        dialog = new PaymentScreen(MainMIDlet.midlet, PaymentConfig.settings, "537", "008", as[2], channelId, type, as[0], as[1], "10000000000");
        dialog.listener = this;
        // The payment screen replaces the current Displayable, and its result comes back through
        // onFinish because this object is its listener.
        Display.getDisplay(MainMIDlet.midlet).setCurrent(dialog);
        Analytics.log("537", "006", "00", "000", 2);
        SoftKeys.setShown(true);
    }

    /**
     * Always consumes the key. In input state 0, a -2 from the panel cancels, and a 0 with a
     * complete panel starts the Sender. After a failure, only key 18 closes.
     */
    public final boolean keyPressed(int i)
    {
        if(sendState == 0)
        {
            int j;
            if((j = panel.handleKey(i)) == -2)
            {
                close();
                keyHandler.onClosed(noteIndex);
            } else
            if(j == 0 && panel.isComplete())
            {
                sender.send(noteIndex);
                sendState = -2;
            }
        } else
        if(sendState == -1 && i == 18)
        {
            close();
            keyHandler.onClosed(noteIndex);
        }
        return true;
    }

    public final boolean keyReleased(int i)
    {
        return false;
    }

    /**
     * Item 0 also calls GameState.unlock. The dialog shows the record's note when one was read,
     * and otherwise a built-in message.
     */
    private final void showResult()
    {
        switch(noteIndex)
        {
        case 0:
            GameState.unlock();
            break;

        default:
            break;
        }
        if(note != null)
            SoftKeys.showDialog(this, new String[] {
                note
            }, (byte)0);
        else
            SoftKeys.showDialog(this, new String[] {
                "\u8D2D\u4E70\u6210\u529F\uFF01\u5DF2\u81EA\u52A8\u5B58\u50A8\u8BB0\u5F55\uFF01"
            }, (byte)0);
    }

    public final void update()
    {
        switch(sendState)
        {
        case -3:
        case -1:
        case 0:
        default:
            break;

        case -2:
            sender.update();
            break;
        }
    }

    private final void close()
    {
        SoftKeys.setShown(false);
        destroy();
        SoftKeys.clear();
    }

    private final boolean canLeave(int i)
    {
        return false;
    }

    public final void draw(Graphics g)
    {
        GameState.assets.fillRect(g, 0, 0, 320, 240);
        g.setColor(0xffffff);
        switch(sendState)
        {
        case -3:
            g.setColor(0);
            g.drawString("\u53D1\u9001\u6210\u529F", 20, 20, 0);
            SoftKeys.drawKey(g, 4, false);
            return;

        case -2:
            g.setColor(0);
            g.drawString("\u53D1\u9001\u4E2D...", 20, 20, 0);
            return;

        case -1:
            g.setColor(0);
            g.drawString("\u53D1\u9001\u5931\u8D25", 20, 20, 0);
            SoftKeys.drawKey(g, 4, false);
            return;

        case 0:
            return;

        default:
            return;
        }
    }

    public final void destroy()
    {
        sendState = 0;
        sending = false;
        SoftKeys.startMusic();
    }

    public final boolean loadStage(int i)
    {
        return true;
    }

    /**
     * After a completed purchase (-4), dismissing the confirmation closes the screen, because
     * canLeave returns false for every item.
     */
    public final void onDialogResult(int i, byte byte0)
    {
        switch(sendState)
        {
        case -4:
            if(!canLeave(noteIndex))
            {
                close();
                return;
            }
            sendState = 0;
            retries = 0;
            break;

        default:
            break;
        }
    }

    /**
     * flag true means the payment succeeded; the screen closes in both cases.
     */
    public final void onFinish(boolean flag)
    {
        if(flag)
            onSendResult(noteIndex);
        close();
    }

    /**
     * Passed to every PaymentScreen that start creates.
     */
    public static String channelId = "108";
    public static boolean sending;
    private int sendState;
    private Sender sender;
    private InputPanel panel;
    private int noteIndex;
    private String note;
    private GameState game;
    private PaymentScreen dialog;
    public int type;
    public int retries;
    public KeyHandler keyHandler;

}
