import javax.microedition.lcdui.Graphics;

/**
 * A text, wrapped to fit, in a box over the screen until the player dismisses it with the centre
 * key, 5 or a soft key. The mode picks the box's colour: 0 tells of a lost level, 1 is a notice
 * and 2 a page, such as the help or the credits.
 */
public final class MessageBox extends BaseMenu {
    private static final int MARGIN = 6;
    private static final int[] MODE_COLORS = {
            GameScreen.paletteAlt[1], GameScreen.paletteAlt[8], GameScreen.paletteDark[2]
    };
    private String text;
    private boolean textShown;
    private boolean dismissed;

    public MessageBox(String text, int mode) {
        fillColor = MODE_COLORS[mode];
        Strings.setFont(GameScreen.fontNames[0]);
        int width = ScreenConfig.width - 2 * MARGIN;
        this.text = Strings.wrapText(text, width - 4 * MARGIN);
        setSize(width, Strings.lineCount(this.text) * Strings.fontHeight() + 2 * MARGIN);
        setPosition(MARGIN, (ScreenConfig.height - frameHeight) / 2);
    }

    protected void runScreen() {
        openFrame();
        textShown = true;
        redraw();
        while (!dismissed)
            GameEngine.sleep(50);
        textShown = false;
        closeFrame();
    }

    /** The box stands alone on the screen: the screen beneath paints nothing while it is up. */
    public void paintScreen(Graphics g, boolean full) {
        g.setColor(GameScreen.backgroundColor);
        g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
        paintFrame(g);
        Strings.setArea(0, 0, ScreenConfig.width, ScreenConfig.height);
        if (textShown)
            Strings.drawString(g, innerX + innerWidth / 2, innerY + innerHeight / 2, Graphics.HCENTER | Graphics.VCENTER, text);
    }

    protected void handleKey(int key) {
        if (key == -5 || key == KEY_NUM5 || key == -6 || key == -7)
            dismissed = true;
    }
}
