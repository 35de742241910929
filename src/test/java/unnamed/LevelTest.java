/*
 * Drives levels 2 and 3 through the headless emulator and checks loading, pushing, breaking walls,
 * traps, the pause menu and the cheat. Each test reaches its state with real key codes through
 * Game.level or Game.play. Game.run changes fields between frames, so the loop never sees them
 * half-set.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest
{
    @Test
    public void levelLoadsItsFileThenShowsTheMapAndFireStartsPlay()
    {
        BoxScreen box = Game.level(2);
        Game.waitFor(() -> box.screenState == 8);
        assertArrayEquals(new int[] {22, 0}, box.levelMap[0]);
        assertArrayEquals(new int[] {60, 120}, box.timeBonusTable);
        // 19 is fire: it leaves the map preview (state 8) for play (state 4).
        Game.press(19);
        assertEquals(4, box.screenState);
        assertEquals(1, box.player.x);
        assertEquals(2, box.player.y);
    }

    @Test
    public void pushNeedsPowerForEachBoxAndAllBoxesOnGoalsWin()
    {
        Game.run(() -> GameState.newGame());
        BoxScreen box = Game.play(2);
        Game.press(16);
        assertEquals(0, box.moves);
        assertEquals(3, box.player.dir);
        // With power 0 the push toward the box is refused, so moves stays 0.
        Game.walk(14);
        assertEquals(0, box.moves);
        // Power 2 pays for the two pushes that follow; usedPoints is set before the win is scored.
        Game.run(() -> { box.player.power = 2; box.usedPoints = 100; });
        Game.walk(14);
        Game.walk(14);
        // With one box on its goal, totalValue is 1 and play continues; the next push wins (state
        // 5).
        assertEquals(1, box.totalValue);
        assertEquals(4, box.screenState);
        Game.walk(14);
        assertEquals(3, box.moves);
        assertEquals(5, box.screenState);
        assertEquals(300, box.score);
        assertEquals(300, GameState.totalScore);
        assertEquals(900, box.getScore());
        PlayerActor player = box.player;
        Game.press(19);
        assertEquals(900, GameState.getPoints());
        assertEquals(3, GameState.unlockedCount());
        Game.waitFor(() -> game().screen instanceof MainMenu);
        // Zeroing power and then seeing loadPlayer restore 2 shows that the win saved the player's
        // stats.
        player.power = 0;
        GameState.loadPlayer(player);
        assertEquals(2, player.power);
    }

    @Test
    public void aWallStopsAPushAndAnItemBreaksTheWallAhead()
    {
        BoxScreen box = Game.play(3);
        Game.walk(16);
        Game.walk(14);
        Game.walk(14);
        assertEquals(2, box.moves);
        // Only two of the three walks counted, because the wall held the box; its map entry is
        // still {21, 0}.
        assertArrayEquals(new int[] {21, 0}, box.levelMap[0]);
        Game.walk(15);
        Game.walk(15);
        assertEquals(3, box.moves);
        Game.run(() -> box.player.items = 1);
        // Fire spends the one item and turns the wall at 2, 0 into floor, so the next walk 15
        // reaches y 0.
        Game.press(19);
        assertEquals(0, box.player.items);
        assertEquals(TileMap.FLOOR, box.level.tileMap.get(2, 0));
        Game.walk(15);
        assertEquals(0, box.player.y);
    }

    @Test
    public void trapsCostHealthAndAFallLeadsToTheRestartedSnapshot()
    {
        BoxScreen box = Game.play(2);
        // Health 2 allows one trap before a fall; prepare sets fullHealth, which the restart
        // restores.
        Game.run(() -> { GameState.prepare(); box.player.health = 2; box.player.power = 2; });
        Game.walk(14);
        assertArrayEquals(new int[] {24, 0}, box.levelMap[1]);
        Game.walk(16);
        Game.walk(16);
        assertEquals(1, box.player.health);
        Game.walk(14);
        // A second trap at health 1 makes the player fall (state 7) and the level enter state 13;
        // 18 and then 19 restart from the snapshot.
        assertEquals(7, box.player.state);
        assertEquals(13, box.screenState);
        Game.press(18);
        assertEquals(5, box.screenState);
        Game.press(19);
        assertEquals(4, box.screenState);
        assertEquals(0, box.player.state);
        assertEquals(GameState.fullHealth, box.player.health);
        assertEquals(1, box.player.x);
        assertArrayEquals(new int[] {23, 0}, box.levelMap[1]);
    }

    @Test
    public void pauseMenuStopsTheClockAndOffersSoundHelpAndExit()
    {
        BoxScreen box = Game.play(2);
        boolean music = SoftKeys.musicOn;
        Game.press(17);
        assertEquals(6, box.screenState);
        // Clock.now must stay fixed while the pause menu is open.
        long time = Clock.now();
        Game.press(14, 14, 19);
        assertEquals(time, Clock.now());
        assertEquals(11, box.screenState);
        Game.press(19, 18);
        assertEquals(!music, SoftKeys.musicOn);
        assertEquals(6, box.screenState);
        Game.press(14, 14, 14, 19);
        assertEquals(12, box.screenState);
        Game.press(18, 14, 14, 14, 14, 19);
        assertSame(Strings.exitPrompt, game().dialogLines[0]);
        Game.press(19);
        Game.waitFor(() -> MainMenu.state == 1);
    }

    @Test
    public void cheatWinsAndAReplayAddsNothing()
    {
        BoxScreen box = Game.level(2);
        Game.waitFor(() -> box.screenState == 8);
        // replaying keeps the win from adding to totalScore or unlocking a level; with the bonus
        // table {-1, 100}, cheat key 11 scores 200.
        Game.run(() -> { SoftKeys.cheatEnabled = true; game().replaying = true; box.timeBonusTable = new int[] {-1, 100}; });
        int total = GameState.totalScore;
        int unlocked = GameState.unlockedCount();
        Game.press(19, 11);
        SoftKeys.cheatEnabled = false;
        assertEquals(5, box.screenState);
        assertEquals(200, box.score);
        assertEquals(total, GameState.totalScore);
        Game.press(19);
        assertEquals(unlocked, GameState.unlockedCount());
        Game.waitFor(() -> MainMenu.state == 6);
    }

    static GameState game()
    {
        return Game.game;
    }
}
