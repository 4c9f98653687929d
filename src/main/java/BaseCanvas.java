import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen canvas that runs its own loop: show() makes it current, runs runScreen() in the
 * calling thread, then gives the display back to the screen beneath it.
 */
public abstract class BaseCanvas extends Canvas {
    private static BaseCanvas shown;
    protected boolean busy;
    /** The screen that was current when this one was shown. */
    protected BaseCanvas beneath;

    protected BaseCanvas() {
        setFullScreenMode(true);
    }

    protected abstract void runScreen() throws Exception;

    public abstract void paintScreen(Graphics g, boolean full);

    protected void handleKey(int key) {
    }

    protected void onKeyReleased(int key) {
    }

    public void show() throws Exception {
        Display display = Display.getDisplay(AppLink.instance);
        beneath = shown;
        shown = this;
        display.setCurrent(this);
        runScreen();
        shown = beneath;
        display.setCurrent(beneath);
    }

    public final void redraw() {
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        paintScreen(g, true);
    }

    protected void keyPressed(int keyCode) {
        handleKey(gameKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        onKeyReleased(gameKey(keyCode));
    }

    /**
     * The arrow keys, whose codes differ from phone to phone, are handed on as their game actions
     * (UP, DOWN, LEFT, RIGHT); every other key as its own code.
     */
    private int gameKey(int keyCode) {
        int action = getGameAction(keyCode);
        if (keyCode < 0 && (action == UP || action == DOWN || action == LEFT || action == RIGHT))
            return action;
        return keyCode;
    }
}
