import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Frame timing, random numbers, music and the end of the MIDlet.
 */
public final class GameEngine {
    private static final FrameTimer frameTimer = new FrameTimer();
    private static final Random random = new Random();
    static Player music;

    public static void markFrame() {
        frameTimer.markFrame();
    }

    public static void waitFrame(long ms) {
        frameTimer.waitFrame(ms);
    }

    public static void beginFrame() {
        markFrame();
    }

    /** Lets key events and painting run between frames. */
    public static void endFrame() {
        Thread.yield();
    }

    public static void sleep(long ms) {
        if (ms <= 0)
            return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** A number from min to max, both included. */
    public static int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** Plays a MIDI resource of the jar, from its start, looped when asked. */
    public static void playMusic(String name, boolean loop) throws Exception {
        setMusicEnabled(false);
        music = Manager.createPlayer(GameEngine.class.getResourceAsStream("/" + name), "audio/midi");
        music.setLoopCount(loop ? -1 : 1);
        music.start();
    }

    /** Off stops the music. */
    public static void setMusicEnabled(boolean on) {
        if (!on && music != null) {
            music.close();
            music = null;
        }
    }

    public static void shutdown() {
        setMusicEnabled(false);
        AppLink.instance.notifyDestroyed();
    }
}
