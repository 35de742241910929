package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void menuSlidesInToItsList()
    {
        GameState game = Game.start();
        assertEquals(1, MainMenu.state);
        assertTrue(game.screen instanceof MainMenu);
    }
}
