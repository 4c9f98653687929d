/*
 * Cursor sprite that moves 5 pixels per update toward the keys flagged in ShootingScene and wraps
 * to the opposite edge when it leaves [minX, maxX] or [minY, maxY].
 */
import javax.microedition.lcdui.Graphics;

public final class SelectorSprite extends BaseSprite {
    /**
     * Single-entry sequence, so resetPosition sets the sprite to show frame 0.
     */
    private static final byte[] zeroBytes = { 0 };
    private int dx;
    private int dy;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Shared by every instance and loaded on first construction; release clears it so the next
     * instance reloads it.
     */
    private static ImageSet selectorImage = null;

    public SelectorSprite(int x, int y, int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.x = x;
        this.y = y;
        loadSelectorImage();
    }

    private void loadSelectorImage() {
        try {
            if (SelectorSprite.selectorImage == null)
                SelectorSprite.selectorImage = new ImageSet("selector.ibs");
            images = SelectorSprite.selectorImage;
            activate();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error load selector ").append(e).toString());
        }
    }

    public final void release() {
        super.release();
        if (SelectorSprite.selectorImage != null)
            SelectorSprite.selectorImage = null;
    }

    public final void activate() {
        try {
            resetPosition();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error activate ").append(e).toString());
        }
    }

    public final void resetPosition() {
        this.sequenceIndex = 0;
        dx = dy = 0;
        setSequence(SelectorSprite.zeroBytes);
    }

    /**
     * dx and dy are zeroed only in resetPosition, so movement continues in the last pressed
     * direction after a key flag clears. Example with minX 0 and maxX 100: x 98 plus 5 is 103,
     * which wraps to 0.
     */
    public final void moveSelector() {
        if (ShootingScene.keyUp)
            dy = -5;
        if (ShootingScene.keyDown)
            dy = 5;
        if (ShootingScene.keyLeft)
            dx = -5;
        if (ShootingScene.keyRight)
            dx = 5;
        x += dx;
        y += dy;
        if (x < minX)
            x = maxX;
        else if (x > maxX)
            x = minX;
        if (y < minY)
            y = maxY;
        else if (y > maxY)
            y = minY;
    }

    public final void updateSelector() {
        moveSelector();
    }

    public final void paintSelector(Graphics g) {
        // Draws the current sequence frame centred on x, y, then advances the sequence.
        drawFrame(g, sequence[sequenceIndex], Graphics.HCENTER | Graphics.VCENTER);
        nextFrame();
    }
}
