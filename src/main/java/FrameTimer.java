/**
 * Frame pacing: markFrame notes when a frame starts; waitFrame(ms) sleeps what is left of ms since
 * then and starts counting the next frame.
 */
public final class FrameTimer {
    private long frameStart;

    public void markFrame() {
        frameStart = System.currentTimeMillis();
    }

    public void waitFrame(long ms) {
        GameEngine.sleep(frameStart + ms - System.currentTimeMillis());
        markFrame();
    }
}
