package unnamed;

/**
 * The level's play time in ms. It holds while the game is paused or a talk item is running.
 */
public final class Clock
{

    public static final long now()
    {
        return (held() ? heldAt : System.currentTimeMillis()) - offset;
    }

    public static final void setPaused(boolean flag)
    {
        hold(flag, running);
    }

    public static final void setRunning(boolean flag)
    {
        hold(paused, flag);
    }

    private static final boolean held()
    {
        return paused || running;
    }

    private static final void hold(boolean flag, boolean flag1)
    {
        boolean was = held();
        paused = flag;
        running = flag1;
        if(!was && held())
            heldAt = System.currentTimeMillis();
        else
        if(was && !held())
            offset += System.currentTimeMillis() - heldAt;
    }

    private static boolean paused;
    private static boolean running;
    private static long heldAt;
    private static long offset;
}
