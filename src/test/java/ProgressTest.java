/*
 * Checks how winning and losing move the saved level index and which menus and messages follow,
 * with GameDriver helpers reaching into private fields of GameScreen and ShootingScene. Tests skip
 * real play by writing hits or timeLeft directly, then read the message shown and pick from the
 * win menu (NEXT) or the two-item menu (BACK) by index. The saved index counts from zero, so a
 * value of n unlocks the level shown as Nivel n+1, and play(i) picks the i-th entry of a chooser
 * that lists the newest level first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressTest {
    /**
     * Win menu labels: 0 opens the next level, 1 replays, 2 quits to the cover.
     */
    private static final String[] NEXT = { "Continuar", "Repetir", "Sair" };
    /**
     * Menu after a loss or a win on the last level: 0 replays, 1 quits.
     */
    private static final String[] BACK = { "Repetir", "Sair" };

    private static int saved(GameScreen screen) throws Exception {
        return GameDriver.number(screen, "savedLevelIndex");
    }

    private static int level(ShootingScene scene) throws Exception {
        return GameDriver.number(scene, "level");
    }

    /** Wins the level at once, as if its three spots were hit, and returns the message of the win. */
    private static String win(ShootingScene scene) throws Exception {
        GameDriver.set(scene, "hits", new Integer(3));
        return GameDriver.message();
    }

    @Test
    public void aWinOnTheNewestLevelUnlocksTheNextOne() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        assertEquals(Strings.getText(14), win(GameDriver.play(0)).replace('~', ' '));
        GameDriver.choose(NEXT, 0);
        // Winning level index 0, the newest, raised the saved index to 1, and Continuar opened
        // Nivel 2.
        assertEquals(1, saved(screen));
        assertEquals("Nivel 2", GameDriver.message());
        ShootingScene second = GameDriver.nextLevel();
        assertEquals(1, level(second));
        win(second);
        // Even with Repetir chosen, the win on the newest level raises the saved index to 2 while
        // Nivel 2 is replayed.
        GameDriver.choose(NEXT, 1);
        assertEquals(2, saved(screen));
        assertEquals("replayed", "Nivel 2", GameDriver.message());
        win(GameDriver.nextLevel());
        GameDriver.choose(NEXT, -1);
        GameDriver.waitForCover();
    }

    @Test
    public void aWinOnAnOlderLevelUnlocksNothing() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        GameDriver.set(screen, "savedLevelIndex", new Integer(2));
        // With saved index 2 the chooser reads Nivel 3, Nivel 2, Nivel 1, so entry 2 is level
        // index 0.
        ShootingScene scene = GameDriver.play(2);
        assertEquals(0, level(scene));
        win(scene);
        GameDriver.choose(NEXT, 2);
        GameDriver.waitForCover();
        assertEquals(2, saved(screen));
    }

    @Test
    public void aLossOffersReplayOrTheCover() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        // timeLeft 0 forces a loss; the message is read only to move past it.
        GameDriver.set(GameDriver.play(0), "timeLeft", new Integer(0));
        GameDriver.message();
        GameDriver.choose(BACK, 0);
        // A replay after a loss shows 'Nivel: 1', with a colon, unlike the 'Nivel 1' banner seen
        // elsewhere.
        assertEquals("Nivel: 1", GameDriver.message());
        ShootingScene again = GameDriver.nextLevel();
        assertEquals(0, level(again));
        assertEquals(0, saved(screen));
        GameDriver.set(again, "timeLeft", new Integer(0));
        GameDriver.message();
        GameDriver.choose(BACK, 1);
        GameDriver.waitForCover();
    }

    @Test
    public void theLastLevelsMessageShowsOnce() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        // Saved index 9 makes level index 9 (Nivel 10) the newest; winning it shows text entry 15
        // and sets lastLevelMessageShown.
        GameDriver.set(screen, "savedLevelIndex", new Integer(9));
        ShootingScene scene = GameDriver.play(0);
        assertEquals(9, level(scene));
        win(scene);
        assertEquals(Strings.getText(15), GameDriver.message().replace('~', ' '));
        assertTrue(((Boolean) GameDriver.get(screen, "lastLevelMessageShown")).booleanValue());
        GameDriver.choose(BACK, -1);
        GameDriver.waitForCover();
        // A second win on level index 9 goes straight to the two-item menu without entry 15, and
        // Repetir replays Nivel 10.
        win(GameDriver.play(0));
        GameDriver.choose(BACK, 0);
        assertEquals("Nivel 10", GameDriver.message());
        win(GameDriver.nextLevel());
        GameDriver.choose(BACK, 1);
        GameDriver.waitForCover();
        assertEquals(9, saved(screen));
    }

    @Test
    public void theChooserListsUnlockedLevelsNewestFirstAndScrolls() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        GameDriver.set(screen, "savedLevelIndex", new Integer(4));
        String[] levels = { "Nivel 5", "Nivel 4", "Nivel 3", "Nivel 2", "Nivel 1" };
        GameDriver.mainMenu(0);
        // Five unlocked levels give a scrollable chooser showing three at a time; SOFT_LEFT then
        // backs out to the cover.
        ScrollMenu chooser = GameDriver.choose(levels, -2);
        assertTrue(((Boolean) GameDriver.get(chooser, "scrollable")).booleanValue());
        assertEquals(3, GameDriver.get(chooser, "visibleItems"));
        GameDriver.press(GameDriver.SOFT_LEFT);
        GameDriver.waitForCover();
        assertEquals("Nivel 2", 1, level(GameDriver.play(3)));
        GameDriver.leaveLevel();
    }

    @Test
    public void progressIsSavedAndReadBack() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        assertEquals("first start", 0, saved(screen));
        assertFalse(((Boolean) GameDriver.get(screen, "lastLevelMessageShown")).booleanValue());
        GameDriver.set(screen, "savedLevelIndex", new Integer(6));
        GameDriver.set(screen, "lastLevelMessageShown", Boolean.TRUE);
        // shutdownStorage stores 6 and true, the fields are then cleared, and initSaveStore must
        // read both values back.
        screen.shutdownStorage();
        GameDriver.set(screen, "savedLevelIndex", new Integer(0));
        GameDriver.set(screen, "lastLevelMessageShown", Boolean.FALSE);
        screen.initSaveStore();
        assertEquals(6, saved(screen));
        assertTrue(((Boolean) GameDriver.get(screen, "lastLevelMessageShown")).booleanValue());
    }
}
