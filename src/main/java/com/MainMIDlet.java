/*
 * Runs the game's lifecycle: the first startApp builds the single GameState, every start shows it
 * again, and destroyApp saves progress and stops the music.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.SoftKeys;

/**
 * The game's start: makes the one GameState and shows it.
 */
public class MainMIDlet extends MIDlet
{

    protected void startApp()
    {
        if(game == null)
        {
            midlet = this;
            // Only the exact property value "true" turns the cheat on; a missing property leaves
            // it off.
            SoftKeys.cheatEnabled = "true".equals(getAppProperty("Cheat"));
            game = new GameState();
        }
        Display.getDisplay(this).setCurrent(game);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean flag)
    {
        GameState.save();
        SoftKeys.stopMusic();
    }

    public static MainMIDlet midlet;
    private GameState game;
}
