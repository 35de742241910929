/*
 * Checks the main menu through real key presses on the shared emulated game: list wrapping,
 * options, about and help, the new game and continue prompts, the level map, unlocking, saving and
 * dialog buttons. Each test reopens the menu and waits for state 1 first. Progress is shared
 * static state, so tests that depend on it reset it with newGame.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    GameState game;

    @Before
    public void freshMenu()
    {
        game = Game.start();
        Game.run(() -> SoftKeys.openMenu(-1));
        Game.waitFor(() -> MainMenu.state == 1);
    }

    @Test
    public void listWrapsAroundAndInfoOpensADialog()
    {
        // 13 from the first entry wraps to the last, info; after the dialog closes, 14 wraps back
        // to the first entry, state 2.
        Game.press(13, 19);
        assertSame(Strings.info, game.dialogLines);
        Game.press(18);
        assertNull(game.dialogLines);
        Game.press(14, 19);
        assertEquals(2, MainMenu.state);
    }

    @Test
    public void optionsToggleMusicAndCycleDifficulty()
    {
        boolean music = SoftKeys.musicOn;
        Game.press(14, 14, 19);
        assertEquals(5, MainMenu.state);
        Image shot = Image.createImage(320, 240);
        Game.run(() -> game.screen.draw(shot.getGraphics()));
        int row[] = new int[160 * 20];
        // Reads a 160×20 strip at 160, 60; any pixel other than the panel colour 0xf0e6c8 shows
        // the difficulty row was drawn.
        shot.getRGB(row, 0, 160, 160, 60, 160, 20);
        boolean shown = false;
        for(int p : row)
            shown |= (p & 0xffffff) != 0xf0e6c8;
        assertTrue("the difficulty row is drawn", shown);
        Game.press(19);
        assertEquals(!music, SoftKeys.musicOn);
        Game.press(19);
        // From difficulty 2 one press wraps to 0 and the next gives 1, and prepare then sets
        // fullHealth to 4.
        Game.run(() -> GameState.difficulty = 2);
        Game.press(14, 19);
        assertEquals(0, GameState.difficulty);
        Game.press(19);
        assertEquals(1, GameState.difficulty);
        GameState.prepare();
        assertEquals(4, GameState.fullHealth);
        Game.press(18);
        assertEquals(1, MainMenu.state);
    }

    @Test
    public void aboutAndHelpOpenTheirPagesAndGoBack()
    {
        Game.press(13, 13, 19);
        assertEquals(3, MainMenu.state);
        Game.press(16, 18);
        assertEquals(1, MainMenu.state);
        Game.press(13, 19);
        assertEquals(4, MainMenu.state);
        Game.press(18);
        assertEquals(1, MainMenu.state);
    }

    @Test
    public void newGameWithProgressAsksThenResetsAndPlaysTheStory()
    {
        Game.run(() -> GameState.unlockLevel(3));
        // With level 3 unlocked, new game asks first; confirming leaves one level and 1000 points,
        // and three more fire presses pass the story before level 1 starts.
        Game.press(19, 19);
        assertEquals(3, game.dialogKind);
        assertSame(Strings.newGamePrompt, game.dialogLines);
        Game.press(19);
        assertEquals(1, GameState.unlockedCount());
        assertEquals(1000, GameState.getPoints());
        assertNull(game.box);
        for(int i = 0; i < 3; i++)
            Game.press(19);
        Game.waitFor(() -> game.box != null);
        assertEquals(1, game.targetLevel);
        assertFalse(game.replaying);
    }

    @Test
    public void continueStartsTheLastUnlockedLevelOrAsksWithoutProgress()
    {
        Game.run(() -> GameState.newGame());
        // After newGame, continue asks with the kind 6 dialog; once level 2 is unlocked, it starts
        // that level as normal play.
        Game.press(19, 14, 19);
        assertEquals(6, game.dialogKind);
        assertSame(Strings.noProgressPrompt, game.dialogLines);
        Game.press(18);
        Game.run(() -> GameState.unlockLevel(2));
        Game.press(19);
        Game.waitFor(() -> game.box != null);
        assertEquals(2, game.targetLevel);
        assertFalse(game.replaying);
    }

    @Test
    public void mapStartsUnlockedLevelsAndRefusesLockedOnes()
    {
        Game.run(() -> { GameState.newGame(); GameState.unlockLevel(2); });
        Game.press(14, 19);
        assertEquals(6, MainMenu.state);
        Game.press(14, 14, 19);
        assertSame(Strings.notUnlocked, game.dialogLines[0]);
        // Confirming the refusal, then two steps up, selects level 1; it starts as a replay
        // because it is below the unlocked count.
        Game.press(19, 13, 13, 19);
        Game.waitFor(() -> game.box != null);
        assertEquals(1, game.targetLevel);
        assertTrue(game.replaying);
    }

    @Test
    public void unlockingCountsUpToTheLastLevel()
    {
        GameState.newGame();
        assertEquals(1, GameState.unlockedCount());
        assertFalse(GameState.isUnlocked(2));
        // Unlocking past the last level caps the count at levelCount, and unlocking a lower level
        // does not reduce it.
        GameState.unlockLevel(GameState.levelCount + 1);
        GameState.unlockLevel(2);
        assertEquals(GameState.levelCount, GameState.unlockedCount());
        assertTrue(GameState.isUnlocked(GameState.levelCount + 1));
    }

    @Test
    public void progressIsReadBackFromTheSavedRecord()
    {
        Game.run(() -> {
            GameState.newGame();
            GameState.unlockLevel(4);
            GameState.addPoints(-250);
            GameState.totalScore = 700;
            GameState.difficulty = 2;
            GameState.save();
            // Clearing these fields and store makes loadGame read everything back from the saved
            // record.
            GameState.unlocked = 1;
            GameState.totalScore = 0;
            GameState.difficulty = 0;
            GameState.store = null;
            GameState.loadGame();
        });
        assertTrue(GameState.connected);
        assertEquals(4, GameState.unlockedCount());
        // The 1000 starting points minus 250 give 750.
        assertEquals(750, GameState.getPoints());
        assertEquals(700, GameState.totalScore);
        assertEquals(2, GameState.difficulty);
        // Restores the defaults so later tests start from a fresh game.
        Game.run(() -> { GameState.difficulty = 0; GameState.newGame(); });
    }

    @Test
    public void dialogButtonsAnswerByKind()
    {
        int result[] = new int[2];
        Renderable listener = (button, kind) -> { result[0] = button; result[1] = kind; };
        Game.run(() -> SoftKeys.showDialog(listener, new String[] {"?"}, (byte)3));
        // On a kind 3 dialog, 15 then 18 answers button 1 and 17 alone answers 0; a kind 0 dialog
        // answers 0 to 18 and closes.
        Game.press(15, 18);
        assertArrayEquals(new int[] {1, 3}, result);
        Game.run(() -> SoftKeys.showDialog(listener, new String[] {"?"}, (byte)3));
        Game.press(17);
        assertArrayEquals(new int[] {0, 3}, result);
        Game.run(() -> SoftKeys.showDialog(listener, new String[] {"?"}, (byte)0));
        Game.press(18);
        assertArrayEquals(new int[] {0, 0}, result);
        assertNull(game.dialogLines);
    }
}
