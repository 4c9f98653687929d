import javax.microedition.lcdui.Graphics;

/**
 * A frame filled with fillColor, with its title when it has one, drawn over the screen beneath
 * it. setSize takes the frame's width and the height of what it holds, to which the title and the
 * border add. While the menu scrolls, arrows show that more items lie above or below.
 */
public abstract class BaseMenu extends BaseCanvas {
    private static final int BORDER = 2;
    private static final int OPEN_STEPS = 4;
    protected String title;
    protected int fillColor;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    protected int innerX;
    protected int innerY;
    protected int innerWidth;
    protected int innerHeight;
    protected boolean scrollable;
    protected int itemCount;
    protected int visibleItems;
    protected int scrollOffset;
    private int openStep;

    protected void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height + 2 * BORDER + titleHeight();
        innerWidth = width - 2 * BORDER;
        innerHeight = height;
    }

    protected void setPosition(int x, int y) {
        frameX = x;
        frameY = y;
        innerX = x + BORDER;
        innerY = y + BORDER + titleHeight();
    }

    private int titleHeight() {
        return title == null ? 0 : Strings.fontHeight() + 1;
    }

    protected void openFrame() {
        for (int step = 1; step <= OPEN_STEPS; step++)
            showStep(step);
    }

    protected void closeFrame() {
        for (int step = OPEN_STEPS - 1; step >= 0; step--)
            showStep(step);
    }

    private void showStep(int step) {
        openStep = step;
        redraw();
        GameEngine.sleep(30);
    }

    /** The frame grows from its middle row while it opens and shrinks back while it closes. */
    protected void paintFrame(Graphics g) {
        if (beneath != null)
            beneath.paint(g);
        int height = frameHeight * openStep / OPEN_STEPS;
        int y = frameY + (frameHeight - height) / 2;
        g.setColor(GameScreen.paletteAlt[9]);
        g.fillRect(frameX, y, frameWidth, height);
        g.setColor(fillColor);
        g.fillRect(frameX + 1, y + 1, frameWidth - 2, height - 2);
        if (openStep < OPEN_STEPS)
            return;
        if (title != null) {
            Strings.setArea(frameX, frameY, frameWidth, frameHeight);
            Strings.drawString(g, frameX + frameWidth / 2, frameY + BORDER, Graphics.TOP | Graphics.HCENTER, title);
        }
        if (scrollable) {
            if (scrollOffset > 0)
                GameScreen.arrowsImage.drawFrame(g, 0, innerX + innerWidth, innerY, Graphics.TOP | Graphics.RIGHT, 0);
            if (scrollOffset + visibleItems < itemCount)
                GameScreen.arrowsImage.drawFrame(g, 1, innerX + innerWidth, innerY + innerHeight, Graphics.BOTTOM | Graphics.RIGHT, 0);
        }
    }
}
