import javax.microedition.lcdui.Graphics;

/**
 * A full-screen game loop: show() runs runGame(), and painting goes to paint(g, full). Keys reach
 * the subclass's own keyPressed and keyReleased.
 */
public abstract class Scene extends BaseCanvas {
    protected boolean running;

    public abstract void runGame() throws Exception;

    public abstract void paint(Graphics g, boolean full);

    protected final void runScreen() throws Exception {
        runGame();
    }

    public final void paintScreen(Graphics g, boolean full) {
        paint(g, full);
    }

    public final void refresh() {
        redraw();
    }
}
