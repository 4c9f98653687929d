import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, with the jar's manifest, and drives it by
 * its keys as a player does. A test leaves the game at the cover, in a menu or ended, never in a
 * level, so that nothing of it runs on into the next test's start.
 */
class GameDriver {
    static final int SELECT = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final String[] MAIN_MENU = { "Jogar", "Ajuda", "Som", "Creditos", "Sair" };
    static final String[] YES_NO = { "Sim", "Nao" };
    static final String[] ON_OFF = { "Ligado", "Desligado" };
    private static Object last;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the game and waits for its sound prompt. */
    static GameScreen start() throws Exception {
        AppLink.instance = null;
        Headless.main(new String[] { "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "--appclassloader", "system", "AppLink" });
        waitUntil("the sound prompt", () -> AppLink.instance != null && state() == 9);
        return screen();
    }

    /** Starts the game and brings it through the sound prompt, music off, to the cover. */
    static GameScreen startToCover() throws Exception {
        start();
        press('6');
        press(SOFT_RIGHT);
        waitForCover();
        return screen();
    }

    static void waitForCover() throws Exception {
        waitUntil("the cover", () -> state() == 3 && Display.getDisplay(AppLink.instance).getCurrent() == screen());
    }

    static GameScreen screen() throws Exception {
        return (GameScreen) get(AppLink.instance, "screen");
    }

    static int state() throws Exception {
        return number(screen(), "mainState");
    }

    static boolean ended() {
        return MIDletBridge.getMIDletContext(AppLink.instance) == null;
    }

    /** Waits for a new screen of this class to be current, and returns it. */
    static Object next(final Class type) throws Exception {
        waitUntil("a new " + type.getName(), () -> {
            Object current = Display.getDisplay(AppLink.instance).getCurrent();
            return type.isInstance(current) && current != last;
        });
        last = Display.getDisplay(AppLink.instance).getCurrent();
        return last;
    }

    /**
     * Waits for the next menu to open, checks its items and picks one, cancels it with -1 or
     * leaves it open with -2.
     */
    static ScrollMenu choose(String[] items, int index) throws Exception {
        ScrollMenu menu = (ScrollMenu) next(ScrollMenu.class);
        org.junit.Assert.assertArrayEquals(items, (String[]) get(menu, "items"));
        waitUntil("the menu open", () -> get(menu, "phase").equals(new Integer(4)));
        if (index < 0) {
            if (index == -1)
                press(SOFT_LEFT);
            return menu;
        }
        for (int i = 0; i < index; i++)
            press('8');
        press(SELECT);
        return menu;
    }

    /** Waits for the next message, returns its text as shown, and dismisses it. */
    static String message() throws Exception {
        Object box = next(MessageBox.class);
        String text = (String) get(box, "text");
        press(SELECT);
        return text;
    }

    /** Plays the n-th entry of the level chooser, or level 1 when none is unlocked. */
    static ShootingScene play(int entry) throws Exception {
        mainMenu(0);
        int saved = number(screen(), "savedLevelIndex");
        if (saved == 0)
            message();
        else {
            String[] levels = new String[saved + 1];
            for (int i = 0; i <= saved; i++)
                levels[i] = "Nivel " + (saved + 1 - i);
            choose(levels, entry);
        }
        message();
        return nextLevel();
    }

    /** Waits for the next level to start, and returns it. */
    static ShootingScene nextLevel() throws Exception {
        ShootingScene scene = (ShootingScene) next(ShootingScene.class);
        waitUntil("the level", () -> get(scene, "state").equals(new Integer(1)));
        return scene;
    }

    /** Pauses the level, leaves it and answers no to "quit?", back to the cover. */
    static void leaveLevel() throws Exception {
        press(SOFT_RIGHT);
        choose(new String[] { "Continuar", "Som", "Sair" }, 2);
        choose(YES_NO, 1);
        waitForCover();
    }

    /** Brings the cursor's aim, 5 pixels above it, within 4 pixels of x, y, a step a time. */
    static void aimAt(ShootingScene scene, int x, int y) throws Exception {
        BaseSprite cursor = (BaseSprite) get(scene, "cursor");
        while (Math.abs(cursor.x - x) >= 5 || Math.abs(cursor.y - 5 - y) >= 5) {
            if (Math.abs(cursor.x - x) >= 5)
                step(cursor, cursor.x < x ? '6' : '4');
            else
                step(cursor, cursor.y - 5 < y ? '8' : '2');
        }
    }

    /** Holds the key until the cursor moves. */
    static void step(final BaseSprite cursor, int key) throws Exception {
        final int x = cursor.x;
        final int y = cursor.y;
        hold(key);
        waitUntil("the cursor to move", () -> cursor.x != x || cursor.y != y);
        release(key);
        Thread.sleep(20);
    }

    /** The centre of the spot on the left copy of the picture. */
    static int[] spot(ShootingScene scene, int spot) throws Exception {
        int level = number(scene, "level");
        return new int[] {
                number(scene, "boardX") + ((int[][]) get(scene, "xOffsets"))[level][spot],
                number(scene, "boardY") + ((int[][]) get(scene, "yOffsets"))[level][spot]
        };
    }

    /** The colour of each pixel of the scene as it paints now, row by row. */
    static int[] paint(BaseCanvas screen) {
        Image image = Image.createImage(ScreenConfig.width, ScreenConfig.height);
        screen.paint(image.getGraphics());
        int[] rgb = new int[ScreenConfig.width * ScreenConfig.height];
        image.getRGB(rgb, 0, ScreenConfig.width, 0, 0, ScreenConfig.width, ScreenConfig.height);
        return rgb;
    }

    static int pixel(int[] rgb, int x, int y) {
        return rgb[y * ScreenConfig.width + x] & 0xFFFFFF;
    }

    static void hold(int key) {
        MIDletBridge.getMIDletAccess(AppLink.instance).getDisplayAccess().keyPressed(key);
    }

    static void release(int key) {
        MIDletBridge.getMIDletAccess(AppLink.instance).getDisplayAccess().keyReleased(key);
    }

    static void press(int key) throws Exception {
        hold(key);
        release(key);
        Thread.sleep(100);
    }

    /** Opens the main menu from the cover and picks, cancels or leaves it open as choose does. */
    static ScrollMenu mainMenu(int index) throws Exception {
        press(SELECT);
        return choose(MAIN_MENU, index);
    }

    static int number(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        for (Class type = target.getClass();; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null)
                    throw e;
            }
        }
    }

    static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }
}
