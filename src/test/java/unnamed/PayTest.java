/*
 * Drives payment flows through the running game: each test starts a new game, opens a level, steps
 * keys and walks, then checks the box screen and the GameState statics. The pay helper needs the
 * game in state 13 and returns the PaymentScreen that key 19 brings up. That screen's
 * commandAction only ever answers onFinish(false), so paid outcomes come from calling the listener
 * with true directly. Static flags outlive a test, so a test that sets one clears it again.
 */
package unnamed;

import static org.junit.Assert.*;

import com.MainMIDlet;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class PayTest
{
    /** Fire on the shown note opens the payment screen. */
    static PaymentScreen pay(BoxScreen box)
    {
        assertEquals(13, box.screenState);
        Game.press(19);
        // The display switch is polled for rather than read at once after the key press.
        Game.waitFor(() -> display().getCurrent() instanceof PaymentScreen);
        return (PaymentScreen)display().getCurrent();
    }

    static Display display()
    {
        return Display.getDisplay(MainMIDlet.midlet);
    }

    @Test
    public void pauseMenuNoteAnsweredUnpaidGivesNothing()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.play(2);
        int items = box.player.items;
        int bought = GameState.purchaseCounts[1];
        Game.press(17, 19);
        PaymentScreen screen = pay(box);
        assertTrue(GameState.isPayAvailable() == false);
        // An unpaid answer: commandAction passes false to the listener, after which the points
        // stay at 1000, the purchase count and items are unchanged, and the game is back in state
        // 13.
        Game.run(() -> screen.commandAction(null, screen));
        Game.waitFor(() -> display().getCurrent() == Game.game);
        assertNull(Game.game.top);
        assertEquals(13, box.screenState);
        assertEquals(bought, GameState.purchaseCounts[1]);
        assertEquals(1000, GameState.getPoints());
        assertEquals(items, box.player.items);
        Game.press(18);
        assertEquals(6, box.screenState);
    }

    @Test
    public void paidNotesGiveTheirRewards()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.play(2);
        int bought = GameState.purchaseCounts[1];
        Game.press(17, 19);
        PaymentScreen points = pay(box);
        // Answering true stands for a paid result: the points note raises the score from 1000 to
        // 1500 and counts one more purchase.
        Game.run(() -> points.listener.onFinish(true));
        assertEquals(bought + 1, GameState.purchaseCounts[1]);
        assertEquals(1500, GameState.getPoints());
        assertEquals(3, box.player.items);
        assertEquals(6, box.screenState);
        assertNotNull(Game.game.dialogLines);
        Game.press(19, 18);
        // a fall offers the revive
        Game.run(() -> box.player.health = 1);
        Game.walk(16);
        Game.walk(16);
        Game.walk(14);
        PaymentScreen revive = pay(box);
        Game.run(() -> revive.listener.onFinish(true));
        Game.press(19);
        assertEquals(0, box.player.state);
        assertEquals(GameState.fullHealth, box.player.health);
        assertEquals(3, box.player.power);
        // Items went from 3 after the points note to 6 here, so the revive adds 3.
        assertEquals(6, box.player.items);
        assertEquals(4, box.screenState);
    }

    @Test
    public void levelThreeOffersTheFullVersionWhichUnlocksEverything()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.play(3);
        Game.run(() -> SoftKeys.cheatEnabled = true);
        Game.press(11, 19);
        SoftKeys.cheatEnabled = false;
        Game.waitFor(() -> box.screenState == 13);
        PaymentScreen full = pay(box);
        Game.run(() -> full.listener.onFinish(true));
        assertTrue(SoftKeys.activated);
        assertEquals(GameState.levelCount, GameState.unlockedCount());
        Game.waitFor(() -> MainMenu.state == 1);
        // the activated game offers no notes: the pause menu starts with restart
        Game.run(() -> { Game.game.targetLevel = 2; SoftKeys.switchScreen(); });
        Game.waitFor(() -> Game.game.box != null && Game.game.box.screenState == 8);
        BoxScreen next = Game.game.box;
        Game.press(19, 17, 19);
        assertEquals(4, next.screenState);
        // SoftKeys.activated is static and would carry into later tests, so it is reset here.
        Game.run(() -> SoftKeys.activated = false);
    }
}
