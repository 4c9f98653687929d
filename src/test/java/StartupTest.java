/*
 * Walks the first launch from the sound prompt to the cover and main menu, checking that the
 * option cursor moves between two choices and stays put at the ends.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartupTest {
    @Test
    public void soundPromptStartsTheMusicAndLeadsToTheCoverAndTheMainMenu() throws Exception {
        GameScreen screen = GameDriver.start();
        GameDriver.press('6');
        assertEquals(1, GameDriver.get(screen, "optionCursor"));
        GameDriver.press('6');
        assertEquals("held at the end", 1, GameDriver.get(screen, "optionCursor"));
        GameDriver.press('4');
        assertEquals(0, GameDriver.get(screen, "optionCursor"));
        // Selecting option 0 starts the music, and the game state then becomes 3, the cover.
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitUntil("the music", () -> GameEngine.music != null);
        assertEquals(Player.STARTED, GameEngine.music.getState());
        assertEquals("the cover", 3, GameDriver.state());
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.choose(GameDriver.MAIN_MENU, -1);
        GameDriver.waitForCover();
    }
}
