package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void menuSlidesInToItsListAndTakesDeviceKeys()
    {
        GameState game = Game.start();
        Game.run(() -> SoftKeys.openMenu(-1));
        Game.waitFor(() -> MainMenu.state == 1);
        assertTrue(game.screen instanceof MainMenu);
        // fire on the first entry opens the new game / continue list; the right soft key goes back
        game.keyPressed(game.getKeyCode(GameState.FIRE));
        Game.ticks(2);
        assertEquals(2, MainMenu.state);
        game.keyPressed(-7);
        Game.ticks(2);
        assertEquals(1, MainMenu.state);
    }
}
