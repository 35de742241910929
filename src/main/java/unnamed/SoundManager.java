/*
 * Plays one resource as endlessly looping MIDI and keeps at most one Player in a static field.
 * play closes the current player first, and stop releases it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The background music: one looping MIDI player. A missing tune or a failing player stays silent.
 */
public final class SoundManager
{

    public static final void play(String path)
    {
        stop();
        try
        {
            player = Manager.createPlayer(SoundManager.class.getResourceAsStream(path), "audio/midi");
            // A loop count of -1 repeats the tune without end.
            player.setLoopCount(-1);
            player.start();
        }
        catch(Exception exception)
        {
            System.out.println("no music " + exception);
            // Leaving the field null makes a later stop return at once.
            player = null;
        }
    }

    public static final void stop()
    {
        if(player == null)
            return;
        try
        {
            player.close();
        }
        catch(Exception exception) { }
        player = null;
    }

    private static Player player;
}
