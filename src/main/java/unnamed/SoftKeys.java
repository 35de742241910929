package unnamed;

import com.MainMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Switching between the game's screens, its dialogs and the purchase screen, and the soft key
 * labels.
 */
public final class SoftKeys
{

    /**
     * Label 0 menu, 1 shop, 2 OK, 4 back, in the bottom-left (left) or bottom-right corner.
     */
    public static final void drawKey(Graphics g, int label, boolean left)
    {
        g.setFont(Font.getDefaultFont());
        g.setColor(0xffffff);
        g.fillRect(left ? 0 : 320 - ImageUtil.textWidth(Strings.keyLabels[label]) - 6, 240 - ImageUtil.lineHeight - 2, ImageUtil.textWidth(Strings.keyLabels[label]) + 6, ImageUtil.lineHeight + 2);
        g.setColor(0);
        g.drawString(Strings.keyLabels[label], left ? 3 : 317, 239, left ? 36 : 40);
    }

    /**
     * A modal box over the screen: kind 0 has one button, any other kind yes and no.
     */
    public static final void showDialog(Renderable listener, String lines[], byte kind)
    {
        game.dialog = listener;
        game.dialogLines = lines;
        game.dialogKind = kind;
    }

    public static final void showInfo()
    {
        showDialog(null, Strings.info, (byte)0);
    }

    /**
     * Opens the purchase screen for the note, answering to the handler.
     */
    public static final void showNote(KeyHandler handler, int note, String title, String record[])
    {
        if(sendScreen == null)
            sendScreen = new MessageSendScreen(game);
        sendScreen.keyHandler = handler;
        game.top = sendScreen;
        sendScreen.start(note, 0, record);
    }

    /**
     * Leaves the level for the main menu in the given MainMenu state.
     */
    public static final void openMenu(int state)
    {
        game.leave();
        MainMenu.state = state;
        game.load(new MainMenu(game), 9);
    }

    /**
     * Leaves the level for the menu opened afresh, sliding in.
     */
    public static final void returnToMenu()
    {
        openMenu(-1);
    }

    /**
     * Leaves the menu for the level game.targetLevel, after the story set by setStory if any.
     */
    public static final void switchScreen()
    {
        game.replaying = game.gameRequested && game.targetLevel < GameState.unlocked;
        game.leave();
        if(GameState.story != 0)
        {
            game.play("/res/data/story" + GameState.story + ".txt", "null", null);
            GameState.story = 0;
        } else
        {
            game.load(new BoxScreen(game, game.targetLevel), 8);
        }
    }

    public static final void startMusic()
    {
        if(musicOn)
            SoundManager.play("/res/sound/music.mid");
    }

    public static final void stopMusic()
    {
        SoundManager.stop();
    }

    public static final void setEnabled(boolean enabled)
    {
        game.keysEnabled = enabled;
    }

    /**
     * False shows the game canvas again after the payment screen.
     */
    public static final void setShown(boolean shown)
    {
        if(!shown)
            Display.getDisplay(MainMIDlet.midlet).setCurrent(game);
    }

    public static final void clear()
    {
        game.top = null;
    }

    public static GameState game;
    public static boolean activated;
    public static boolean cheatEnabled;
    public static boolean musicOn = true;
    private static MessageSendScreen sendScreen;
}
