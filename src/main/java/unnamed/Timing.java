package unnamed;

/**
 * The game loop's frame pacing.
 */
public final class Timing
{

    /**
     * Waits until the next frame is due; a late frame does not try to catch up.
     */
    public static final void sync()
    {
        frames++;
        next += FRAME_MS;
        long wait = next - System.currentTimeMillis();
        if(wait <= 0L)
        {
            next = System.currentTimeMillis();
            return;
        }
        try
        {
            Thread.sleep(wait);
        }
        catch(InterruptedException interruptedexception) { }
    }

    /**
     * After a long load the next frame is counted from now.
     */
    public static final void reset()
    {
        next = System.currentTimeMillis();
    }

    public static final int FRAME_MS = 50;
    public static long frames;
    private static long next = System.currentTimeMillis();
}
