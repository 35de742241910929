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

    public static final void setPaused(boolean on)
    {
        hold(on, running);
    }

    public static final void setRunning(boolean on)
    {
        hold(paused, on);
    }

    private static final boolean held()
    {
        return paused || running;
    }

    private static final void hold(boolean nowPaused, boolean nowRunning)
    {
        boolean was = held();
        paused = nowPaused;
        running = nowRunning;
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
