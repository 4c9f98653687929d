/*
 * Scrollable list menu shown as its own screen. The constructor sizes a box to the widest item or
 * the title and docks it at the bottom-right; runScreen opens the frame, repaints every 50 until a
 * confirm or cancel key sets finished, then closes it. Key handling only sets pending flags, which
 * updateScroll applies on the loop while keeping the visible window around selectedIndex. Callers
 * read getResult after the run, where -1 means cancelled, and then call dispose.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu extends BaseMenu {
    private boolean finished;
    private FrameTimer frameTimer;
    private String[] items;
    /**
     * Row highlighted and returned by getResult; -1 after cancel.
     */
    private byte selectedIndex;
    /**
     * Set by handleKey and cleared by updateScroll, so at most one move is applied per frame.
     */
    private boolean scrollUpPending;
    private boolean scrollDownPending;
    private int lineHeight;
    private int menuY;
    private int firstVisible = 0; // Indice inicial ou ponto de startamento da exibicao do texto
    /**
     * Exclusive: rows firstVisible through endVisible - 1 are drawn.
     */
    private int endVisible; // Limite final de visualizacao
    private int visibleCount = 3; // Numero maximo de itens visiveis
    /**
     * 2 while opening, 4 while running, 3 while closing; items are painted only in 4.
     */
    private int phase;

    /**
     * visibleCount is clamped to the item count, and the BaseMenu scroll fields are set only when
     * some items will be hidden.
     */
    public ScrollMenu(String[] items, int count, String title) throws Exception {
        this.title = title;
        this.items = items;
        this.visibleCount = count;
        if (this.visibleCount > this.items.length) {
            this.visibleCount = this.items.length;
        }
        if (this.visibleCount != this.items.length) {
            this.scrollable = true;
            this.itemCount = this.items.length;
            this.visibleItems = this.visibleCount;
            this.scrollOffset = 0;
        }
        // Must run before the height below, since it sets lineHeight from the font.
        initMenu();
        setSize(ScreenConfig.width, ScreenConfig.height);
        int height = this.visibleCount * this.lineHeight;
        // Example: a widest item of 60 gives 60 + 10 plus the difference between frameWidth and
        // innerWidth left by the full-screen setSize; a wider title takes the item width's place.
        int width = maxTextWidth(this.items) + 10 + this.frameWidth - this.innerWidth;
        if (this.title != null && maxTextWidth(this.items) < Strings.stringWidth(this.title)) {
            width = Strings.stringWidth(this.title) + 10 + this.frameWidth - this.innerWidth;
        }
        setSize(width, height);
        // Right edge on the screen edge, bottom edge at the screen bottom.
        this.menuY = ScreenConfig.height - this.frameHeight;
        setPosition(ScreenConfig.width - width, this.menuY);
    }

    private int maxTextWidth(String[] items) {
        int maxWidth = 0;
        for (int i = 0; i < items.length; i++) {
            int width = Strings.stringWidth(items[i]);
            if (width > maxWidth)
                maxWidth = width;
        }
        return maxWidth;
    }

    private void initMenu() {
        try {
            this.finished = false;
            this.frameTimer = new FrameTimer();
            Strings.setFont(GameScreen.fontNames[0]);
            // One pixel taller than the font, while the highlight uses the plain font height,
            // leaving a one-pixel gap between rows.
            this.lineHeight = 1 + Strings.fontHeight();
            this.scrollUpPending = false;
            this.scrollDownPending = false;
            this.selectedIndex = 0;
            this.firstVisible = 0;
            this.endVisible = this.visibleCount;
            this.fillColor = GameScreen.paletteAlt[8];
        } catch (Exception e) {
        }
    }

    public final void dispose() {
        this.frameTimer = null;
        this.items = null;
        System.gc();
    }

    protected final byte getResult() {
        return this.selectedIndex;
    }

    public final void runScreen() throws Exception {
        this.finished = false;
        this.busy = true;
        this.phase = 2;
        openFrame();
        this.phase = 4;
        do {
            this.frameTimer.markFrame();
            updateScroll();
            redraw();
            this.frameTimer.waitFrame(50L);
        } while (!this.finished);
        this.phase = 3;
        closeFrame();
        this.busy = false;
    }

    /**
     * Example with 5 items and 3 visible: the window starts at 0..3; moving down to row 2 reaches
     * endVisible - 1 and shifts it to 1..4, keeping one row visible below the selection until the
     * list ends. Moving up shifts it back once the selection reaches firstVisible.
     */
    private void updateScroll() {
        if (this.scrollUpPending) {
            if (this.selectedIndex > 0) {
                this.selectedIndex = (byte) (this.selectedIndex - 1);
            }
            if (this.firstVisible > 0 && this.selectedIndex <= this.firstVisible) {
                this.firstVisible--;
                this.endVisible--;
            }
            this.scrollUpPending = false;
        } else if (this.scrollDownPending) {
            if (this.selectedIndex < this.items.length - 1) {
                this.selectedIndex = (byte) (this.selectedIndex + 1);
            }
            if (this.endVisible < this.items.length && this.selectedIndex >= this.endVisible - 1) {
                this.firstVisible++;
                this.endVisible++;
            }
            this.scrollDownPending = false;
        }
        // Copied into the base class field each frame.
        this.scrollOffset = this.firstVisible;
    }

    private void paintItems(Graphics g) {
        Strings.setFont(GameScreen.fontNames[0]);
        for (int i = this.firstVisible; i < this.endVisible; i++) {
            int highlightHeight = Strings.fontHeight();
            // Row firstVisible + k is drawn k line heights below innerY.
            int y = this.innerY - (this.firstVisible - i) * this.lineHeight;
            if (i == this.selectedIndex) {
                g.setColor(GameScreen.paletteDark[8]);
                g.fillRect(this.innerX, y, this.innerWidth, highlightHeight);
            }
            Strings.drawString(g, this.innerX + this.innerWidth / 2, y, Graphics.TOP | Graphics.HCENTER, this.items[i]);
        }
    }

    public final void paintScreen(Graphics g, boolean b) {
        super.paintFrame(g);
        Strings.setArea(0, 0, ScreenConfig.width, ScreenConfig.height);
        if (this.phase == 4) {
            paintItems(g);
        }
    }

    /**
     * -6 cancels by storing -1 and falling through to finish; -7, -5 and KEY_NUM5 finish with the
     * current row.
     */
    protected final void handleKey(int key) {
        switch (key) {
            case -6:
                this.finished = true;
                this.selectedIndex = -1;
                // No break
            case -7:
                // No break
            case -5:
                // No break
            case Canvas.KEY_NUM5:
                this.finished = true;
                break;
            // Only one move is applied per frame, and up wins if both are pending.
            case Canvas.UP:
                // No break
            case Canvas.KEY_NUM2:
                this.scrollUpPending = true;
                break;
            case Canvas.DOWN:
                // No break
            case Canvas.KEY_NUM8:
                this.scrollDownPending = true;
                break;
        }
    }

    public final void onKeyReleased(int key) {

    }
}
