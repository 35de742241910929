package unnamed;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host and drives its loop.
 */
final class Game
{
    static GameState game;

    static synchronized GameState start()
    {
        if(game == null)
        {
            Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "com.MainMIDlet"});
            waitFor(() -> SoftKeys.game != null);
            game = SoftKeys.game;
            waitFor(() -> MainMenu.state == 1);
        }
        return game;
    }

    static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
                fail("timed out");
            try { Thread.sleep(5); } catch(InterruptedException e) { }
        }
    }

    static void ticks(int n)
    {
        long f = Timing.frames + n;
        waitFor(() -> Timing.frames >= f);
    }

    /** Sends game key codes, each followed by two frames. */
    static void press(int... codes)
    {
        for(int code : codes)
        {
            game.press(code);
            ticks(2);
        }
    }
}
