/*
 * Tests each entry of the main menu by driving the game with keys through GameDriver and reading
 * private fields by reflection. Each test starts at the cover and ends at the cover or with the
 * MIDlet ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {
    @Test
    public void mainMenuShowsThreeRowsAndScrolls() throws Exception {
        GameDriver.startToCover();
        // -2 leaves the menu open, so it can be painted and scrolled here.
        ScrollMenu menu = GameDriver.mainMenu(-2);
        assertTrue(((Boolean) GameDriver.get(menu, "scrollable")).booleanValue());
        assertEquals(3, GameDriver.get(menu, "visibleItems"));
        int[] top = GameDriver.paint(menu);
        // With five items and three rows, selecting the last item shows it in the last row at
        // offset 5 - 3 = 2.
        for (int i = 0; i < 4; i++)
            GameDriver.press('8');
        assertEquals(2, GameDriver.get(menu, "scrollOffset"));
        int[] bottom = GameDriver.paint(menu);
        int right = ScreenConfig.width - 4;
        int upArrowY = GameDriver.number(menu, "innerY") + 1;
        int downArrowY = ScreenConfig.height - 4;
        // At offset 0 only the down arrow is painted (0 + 3 < 5), and at offset 2 only the up
        // arrow (2 + 3 = 5), so each arrow's pixel differs between the two paintings.
        assertTrue("arrow below", GameDriver.pixel(top, right, downArrowY) != GameDriver.pixel(bottom, right, downArrowY));
        assertTrue("arrow above", GameDriver.pixel(top, right, upArrowY) != GameDriver.pixel(bottom, right, upArrowY));
        GameDriver.press(GameDriver.SOFT_LEFT);
        GameDriver.waitForCover();
    }

    @Test
    public void helpShowsItsTextThenTheCover() throws Exception {
        GameDriver.startToCover();
        GameDriver.mainMenu(1);
        // wrapText breaks only at spaces, so turning '~' back into spaces restores the help text,
        // provided it has no '~' or double spaces of its own.
        assertEquals(Strings.getText(18), GameDriver.message().replace('~', ' '));
        GameDriver.waitForCover();
    }

    @Test
    public void soundMenuTurnsTheMusicOnAndOff() throws Exception {
        GameDriver.startToCover();
        GameDriver.mainMenu(2);
        ScrollMenu sound = GameDriver.choose(GameDriver.ON_OFF, 0);
        assertEquals("Som", GameDriver.get(sound, "title"));
        GameDriver.waitForCover();
        // Choosing on leaves a started player once the cover is back.
        assertEquals(Player.STARTED, GameEngine.music.getState());
        GameDriver.mainMenu(2);
        GameDriver.choose(GameDriver.ON_OFF, -1);
        GameDriver.waitForCover();
        assertNull(GameEngine.music);
    }

    @Test
    public void creditsShowTheManifestVersionOnALineOfItsOwn() throws Exception {
        GameDriver.startToCover();
        GameDriver.mainMenu(3);
        String credits = GameDriver.message();
        // Putting '~' on both ends lets the version match as a whole line even when it is the
        // first or last line.
        assertTrue(credits, ("~" + credits + "~").indexOf("~v.1.0.0~") != -1);
        assertTrue(credits, credits.startsWith(Strings.getText(19)));
        assertTrue(credits, credits.endsWith(Strings.getText(20)));
        GameDriver.waitForCover();
    }

    @Test
    public void exitAsksFirstThenSavesAndEndsTheMidlet() throws Exception {
        GameDriver.startToCover();
        GameDriver.mainMenu(4);
        ScrollMenu quit = GameDriver.choose(GameDriver.YES_NO, 1);
        assertEquals(Strings.getText(13), GameDriver.get(quit, "title"));
        GameDriver.waitForCover();
        // Answering no brings back the cover with the MIDlet still running.
        assertFalse(GameDriver.ended());
        GameDriver.mainMenu(4);
        GameDriver.choose(GameDriver.YES_NO, 0);
        GameDriver.waitUntil("the MIDlet to end", GameDriver::ended);
        // Leaving with yes must leave exactly one record in that store.
        assertEquals("the settings saved", 1, RecordStore.openRecordStore("mfs.bin", false).getNumRecords());
    }
}
