/*
 * Exercises the scripted talk run by a box screen's TalkManager controller. One test follows the
 * level-one script from the opening scroll through the win talk to the main menu, and another
 * reaches the same ending without first answering the start hint. A third checks a script that
 * runs again at each fall. Progress is driven by key presses and walks, and is checked through
 * screenState, the controller's flags and its private textVisible field.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TalkTest
{
    @Test
    public void levelOneScriptsRunFromStartToTheMenu() throws Exception
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.level(1);
        assertTrue(box.controller.waiting);
        Game.press(18);
        assertEquals(0, box.screenState);
        Game.press(19);
        // The level first scrolls to 40, then back to 0 with state 8.
        Game.waitFor(() -> box.level.scrollY == 40);
        Game.waitFor(() -> box.screenState == 8 && box.level.scrollY == 0);
        Game.ticks(2);
        Game.press(19);
        assertEquals(4, box.screenState);
        // the play script waits for fire: another key is refused and shows the hint
        Game.press(13);
        assertEquals(0, box.player.dir);
        assertTrue(hintShown(box.controller));
        Game.press(19);
        assertFalse(hintShown(box.controller));
        Game.press(13);
        assertEquals(1, box.player.dir);
        assertFalse(box.controller.trigger(1));
        Game.walk(14);
        Game.walk(14);
        assertEquals(2, box.screenState);
        assertTrue(box.controller.blankScreen);
        assertTrue(box.controller.blocking);
        Game.press(19);
        assertEquals(5, box.screenState);
        assertFalse(box.controller.blankScreen);
        Game.press(19);
        assertEquals(10, box.screenState);
        Game.press(19);
        Game.waitFor(() -> Game.game.screen instanceof MainMenu);
    }

    @Test
    public void theWinTalkEndsWhileTheStartHintStillWaitsForFire()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.level(1);
        Game.ticks(2);
        Game.press(19);
        Game.waitFor(() -> box.level.scrollY == 40);
        Game.waitFor(() -> box.screenState == 8 && box.level.scrollY == 0);
        Game.ticks(2);
        Game.press(19);
        Game.walk(14);
        Game.walk(14);
        assertEquals(2, box.screenState);
        Game.press(19);
        assertEquals(5, box.screenState);
    }

    @Test
    public void aRepeatingScriptRunsAtEveryFall()
    {
        BoxScreen box = Game.play(2);
        for(int i = 0; i < 2; i++)
        {
            // Health 1 makes the walk end in a fall. Because activated is set on each pass, the
            // fall goes to state 3 rather than to a payment note.
            Game.run(() -> { SoftKeys.activated = true; box.player.health = 1; });
            Game.walk(16);
            Game.walk(16);
            Game.walk(14);
            assertEquals(3, box.screenState);
            Game.press(19);
            assertEquals(5, box.screenState);
            Game.press(19);
            assertEquals(4, box.screenState);
        }
        SoftKeys.activated = false;
    }

    static boolean hintShown(TalkManager talk) throws Exception
    {
        // textVisible is private, so it is read by reflection; renaming that field makes this
        // helper throw NoSuchFieldException.
        java.lang.reflect.Field field = TalkManager.class.getDeclaredField("textVisible");
        field.setAccessible(true);
        return field.getBoolean(talk);
    }
}
