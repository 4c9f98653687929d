/*
 * Drives the running game through GameDriver to check a shooting level from first paint to its
 * end: the opening messages and board layout, cursor steering by held keys, misses and hits,
 * winning, losing, and the pause menu. Each test starts from the cover with startToCover, then
 * opens a level, mostly through play, and reads or writes private scene fields by name with
 * number, get and set. Timing rests on Thread.sleep and waitUntil polls, so every check that
 * follows a key waits on the game's own frames. Tests close by leaving the level, reaching the
 * cover again, or ending the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest {
    /**
     * Pause menu labels in the order choose picks them by index: 0 resumes, 1 opens the sound
     * toggle, 2 asks to quit.
     */
    private static final String[] PAUSE = { "Continuar", "Som", "Sair" };

    @Test
    public void firstGameExplainsThenShowsLevelOne() throws Exception {
        GameDriver.startToCover();
        GameDriver.mainMenu(0);
        // Text entry 17 comes before the level banner, and each '~' in the shown message is turned
        // into a space before comparing.
        assertEquals(Strings.getText(17), GameDriver.message().replace('~', ' '));
        assertEquals("Nivel 1", GameDriver.message());
        ShootingScene scene = GameDriver.nextLevel();
        // Waits 300 ms so the scene has drawn its frames before paint captures the pixels.
        Thread.sleep(300);
        int[] rgb = GameDriver.paint(scene);
        int boardX = GameDriver.number(scene, "boardX");
        int boardY = GameDriver.number(scene, "boardY");
        // A pixel just inside the board's top-left corner is the reference picture colour, and the
        // side copy must show the same colour at the same offset.
        int picture = GameDriver.pixel(rgb, boardX + 1, boardY + 1);
        // The side picture has to start at least one tile width right of boardX, so the two do not
        // overlap.
        assertTrue("side by side", GameDriver.number(scene, "sideX") >= boardX + ShootingScene.tileWidth);
        assertEquals(picture, GameDriver.pixel(rgb, GameDriver.number(scene, "sideX") + 1, GameDriver.number(scene, "sideY") + 1));
        int[] targets = (int[]) GameDriver.get(scene, "targets");
        int marked = 0;
        // Of the five spots, each listed in targets must differ from the picture colour at its
        // centre and each other spot must match it, so a repeated entry in targets would leave
        // marked below 3.
        for (int spot = 0; spot < 5; spot++) {
            boolean target = spot == targets[0] || spot == targets[1] || spot == targets[2];
            int[] center = GameDriver.spot(scene, spot);
            assertEquals("spot " + spot, target, GameDriver.pixel(rgb, center[0], center[1]) != picture);
            marked += target ? 1 : 0;
        }
        assertEquals("three distinct spots", 3, marked);
        BaseSprite cursor = (BaseSprite) GameDriver.get(scene, "cursor");
        // The cursor starts centred on the board's first tile, half a tile in from boardX and
        // boardY.
        assertEquals(boardX + ShootingScene.halfTileWidth, cursor.x);
        assertEquals(boardY + ShootingScene.halfTileHeight, cursor.y);
        assertTrue("cursor", GameDriver.pixel(rgb, cursor.x, cursor.y) != picture);
        // The pixel at row 6 in the screen's centre belongs to the time bar and the bottom-right
        // corner to a soft-key icon; both need only differ from the background.
        assertTrue("time bar", GameDriver.pixel(rgb, ScreenConfig.centerX, 6) != GameScreen.backgroundColor);
        assertTrue("soft-key icon", GameDriver.pixel(rgb, ScreenConfig.width - 2, ScreenConfig.height - 2) != GameScreen.backgroundColor);
        GameDriver.leaveLevel();
    }

    @Test
    public void heldKeysSteerTheCursorAndItWrapsAtTheEdge() throws Exception {
        GameDriver.startToCover();
        ShootingScene scene = GameDriver.play(0);
        BaseSprite cursor = (BaseSprite) GameDriver.get(scene, "cursor");
        int x = cursor.x;
        int y = cursor.y;
        GameDriver.hold('6');
        // Each step moves the cursor 5 pixels, so a gain of 15 means at least three steps while
        // '6' is held.
        GameDriver.waitUntil("three steps right", () -> cursor.x >= x + 15);
        GameDriver.release('6');
        // The first 300 ms wait lets a step already under way finish; the second shows that
        // nothing moves after release.
        Thread.sleep(300);
        int stopped = cursor.x;
        // Movement comes in whole 5-pixel steps, e.g. a gain of 20 after four steps leaves
        // remainder 0.
        assertEquals(0, (stopped - x) % 5);
        Thread.sleep(300);
        assertEquals("stopped on release", stopped, cursor.x);
        assertEquals(y, cursor.y);
        // Key '3' moves one step right and one step up by the same amount, as the next two checks
        // require.
        GameDriver.step(cursor, '3');
        Thread.sleep(300);
        assertTrue("up and right", cursor.x > stopped && cursor.y < y);
        assertEquals(cursor.x - stopped, y - cursor.y);
        // A one-element array lets the lambda keep the last seen x between polls.
        int[] last = { cursor.x };
        GameDriver.hold('4');
        // While '4' is held x shrinks; the first poll where x grows instead is the wrap, and
        // last[0] then holds the x after wrapping.
        GameDriver.waitUntil("the cursor to wrap", () -> {
            boolean wrapped = cursor.x > last[0];
            last[0] = cursor.x;
            return wrapped;
        });
        GameDriver.release('4');
        assertEquals("to the right edge", GameDriver.number(scene, "boardX") + ShootingScene.tileWidth, last[0]);
        GameDriver.leaveLevel();
    }

    /** Time left plus what the frames so far have used, the least seen over 300 ms: only a miss lowers it. */
    private static int timeBudget(ShootingScene scene) throws Exception {
        int least = Integer.MAX_VALUE;
        // Samples for 300 ms, one read per millisecond or so; e.g. timeLeft 90, timeStep 2 and
        // frame 5 give 100, and a miss costing 3 drops the least to 97.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(1))
            least = Math.min(least, GameDriver.number(scene, "timeLeft") + GameDriver.number(scene, "timeStep") * scene.frameCounter);
        return least;
    }

    @Test
    public void fireMarksAHitAndAMissFlashesAndCostsTimeFromLevelThree() throws Exception {
        GameScreen screen = GameDriver.startToCover();
        // With saved index 2, play(0) picks the newest unlocked level, index 2 (level 3).
        GameDriver.set(screen, "savedLevelIndex", new Integer(2));
        ShootingScene scene = GameDriver.play(0);
        assertEquals(2, GameDriver.number(scene, "level"));
        BaseSprite fizz = ((BaseSprite[]) GameDriver.get(scene, "missEffects"))[0];
        int budget = timeBudget(scene);
        // Pressing and releasing '5' at the starting cursor position is expected to miss: the fizz
        // shows, the bar turns pure red, and the budget falls by exactly 3.
        GameDriver.hold('5');
        GameDriver.release('5');
        GameDriver.waitUntil("the fizz", () -> fizz.status == 1);
        GameDriver.waitUntil("the bar red", () -> GameDriver.number(scene, "colorR") == 255 && GameDriver.number(scene, "colorG") == 0 && GameDriver.number(scene, "colorB") == 0);
        assertEquals("a miss on level 3 costs 3", budget - 3, timeBudget(scene));
        assertEquals(0, GameDriver.number(scene, "hits"));
        int target = ((int[]) GameDriver.get(scene, "targets"))[1];
        int[] center = GameDriver.spot(scene, target);
        // aimAt puts the cursor on the centre of the second target before SELECT fires, and the
        // first hit effect must sit exactly on that centre.
        GameDriver.aimAt(scene, center[0], center[1]);
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitUntil("the hit", () -> GameDriver.number(scene, "hits") == 1);
        BaseSprite mark = ((BaseSprite[]) GameDriver.get(scene, "hitEffects"))[0];
        assertEquals(1, mark.status);
        assertEquals(center[0], mark.x);
        assertEquals(center[1], mark.y);
        GameDriver.leaveLevel();
    }

    @Test
    public void theThirdHitWinsTheLevel() throws Exception {
        GameDriver.startToCover();
        ShootingScene scene = GameDriver.play(0);
        int[] targets = (int[]) GameDriver.get(scene, "targets");
        // Hitting all three targets in turn with '5' ends the level with text entry 14.
        for (int i = 0; i < 3; i++) {
            int[] center = GameDriver.spot(scene, targets[i]);
            GameDriver.aimAt(scene, center[0], center[1]);
            GameDriver.press('5');
        }
        assertEquals(Strings.getText(14), GameDriver.message().replace('~', ' '));
        // From the win menu, index 2 (Sair) returns to the cover.
        GameDriver.choose(new String[] { "Continuar", "Repetir", "Sair" }, 2);
        GameDriver.waitForCover();
    }

    @Test
    public void theLevelIsLostWhenTheBarRunsOut() throws Exception {
        GameDriver.startToCover();
        ShootingScene scene = GameDriver.play(0);
        // Cutting timeLeft to 20 lets the bar run out quickly; getOutcome then reports 1, and the
        // loss menu offers only replay or quit.
        GameDriver.set(scene, "timeLeft", new Integer(20));
        assertEquals(Strings.getText(16), GameDriver.message());
        assertEquals(1, scene.getOutcome());
        GameDriver.choose(new String[] { "Repetir", "Sair" }, 1);
        GameDriver.waitForCover();
    }

    @Test
    public void pauseMenuResumesSetsTheSoundAndQuits() throws Exception {
        GameDriver.startToCover();
        ShootingScene scene = GameDriver.play(0);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        // Continuar resumes, and state 1 is what the scene reports while playing.
        assertEquals("Pausa", GameDriver.get(GameDriver.choose(PAUSE, 0), "title"));
        GameDriver.waitUntil("play again", () -> GameDriver.number(scene, "state") == 1);
        // Resuming must still reach state 1 while the static pauseRequested flag is set.
        ShootingScene.pauseRequested = true;
        GameDriver.choose(PAUSE, 0);
        GameDriver.waitUntil("play after a pause request", () -> GameDriver.number(scene, "state") == 1);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.choose(PAUSE, 1);
        // Turning sound on with index 0 of ON_OFF must leave the music player in STARTED.
        GameDriver.choose(GameDriver.ON_OFF, 0);
        GameDriver.waitUntil("play again", () -> GameDriver.number(scene, "state") == 1);
        assertEquals(Player.STARTED, GameEngine.music.getState());
        GameDriver.leaveLevel();
        // A second level is opened to quit the whole MIDlet from its pause menu, confirming with
        // index 0 of YES_NO.
        GameDriver.play(0);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.choose(PAUSE, 2);
        GameDriver.choose(GameDriver.YES_NO, 0);
        GameDriver.waitUntil("the MIDlet to end", GameDriver::ended);
    }
}
