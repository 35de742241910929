/*
 * Checks the in-level shop, which key 18 opens as state 7. A purchase is charged to
 * box.usedPoints, and the score is 1000 minus what was used. A shortage leaves everything as it
 * was and leads on to the points note in state 13.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest
{
    @Test
    public void shopBuysAQuantityTheScoreCanPay()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.play(2);
        int items = box.player.items;
        Game.press(18);
        assertEquals(7, box.screenState);
        long time = Clock.now();
        Game.press(13, 13, 19);
        // Clock.now is unchanged by these presses, so the shop holds time still.
        assertEquals(time, Clock.now());
        assertTrue(ShopItems.canAfford(5, ShopItems.get(25), 1000));
        assertFalse(ShopItems.canAfford(6, ShopItems.get(25), 1000));
        Game.press(14, 14, 14, 14, 14, 13, 13, 13, 19);
        assertSame(Strings.purchaseDone, Game.game.dialogLines[0]);
        assertEquals(400, box.usedPoints);
        assertEquals(600, box.getScore());
        assertEquals(items + 2, box.player.items);
        Game.press(19, 19, 18);
        assertEquals(7, box.screenState);
        Game.press(18);
        assertEquals(4, box.screenState);
    }

    @Test
    public void shortageChangesNothingAndOffersThePointsNote()
    {
        // 1000 - 950 leaves 50 points, too few for the first shop entry.
        Game.run(() -> { GameState.newGame(); GameState.addPoints(-950); });
        BoxScreen box = Game.play(2);
        int health = box.player.health;
        Game.press(18, 19, 19);
        assertSame(Strings.notEnoughPoints, Game.game.dialogLines[0]);
        assertEquals(0, box.usedPoints);
        assertEquals(health, box.player.health);
        Game.press(19);
        assertEquals(13, box.screenState);
        Game.press(18);
        assertEquals(7, box.screenState);
    }
}
