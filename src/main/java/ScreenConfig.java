import javax.microedition.lcdui.Canvas;

/**
 * The size of the full-screen canvas, read once at start.
 */
public final class ScreenConfig {
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;

    public static void init(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        centerX = width / 2;
        centerY = height / 2;
    }
}
