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
            SoftKeys.musicOn = false;
            Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "com.MainMIDlet"});
            waitFor(() -> SoftKeys.game != null);
            game = SoftKeys.game;
            waitFor(() -> MainMenu.state == 1);
        }
        return game;
    }

    /** Runs the change between two frames of the game's loop. */
    static void run(Runnable change)
    {
        synchronized(start())
        {
            change.run();
        }
    }

    /** Starts level n as the menu does (not a replay, no story), unpaid. */
    static BoxScreen level(int n)
    {
        start();
        run(() -> {
            SoftKeys.activated = false;
            game.targetLevel = n;
            game.gameRequested = false;
            SoftKeys.switchScreen();
        });
        waitFor(() -> game.box != null);
        return game.box;
    }

    /** Level n in play (state 4), for levels without start scripts. */
    static BoxScreen play(int n)
    {
        BoxScreen box = level(n);
        waitFor(() -> box.screenState == 8);
        press(19);
        return box;
    }

    /** Holds the walking pulse until the player has stepped, or a try shows it can't. */
    static void walk(int dir)
    {
        BoxScreen box = game.box;
        press(dir);
        int moves = box.moves;
        for(int i = 0; i < 8 && box.moves == moves; i++)
            press(-1);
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
