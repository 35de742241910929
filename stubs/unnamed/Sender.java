package unnamed;

/**
 * Stand-in for the SMS purchase: no message is ever sent, so every send fails
 * (onSendResult(-1)) on the next update.
 */
public class Sender
{
    public Sender(MessageSendScreen messagesendscreen)
    {
        screen = messagesendscreen;
    }

    public void send(int i)
    {
        sending = true;
    }

    public void update()
    {
        if(sending)
        {
            sending = false;
            screen.onSendResult(-1);
        }
    }

    private MessageSendScreen screen;
    private boolean sending;
}
