/*
 * Loads a table of texts, one per line, and system fonts from jar resources, and lays out text in
 * several lines. The current font and the clip area are static state shared by every method.
 * setFont must pick a font already loaded by loadFont before stringWidth, fontHeight, wrapText or
 * drawString run. wrapText joins lines with '~', which lineCount counts and drawString breaks at.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's texts and fonts. The text table is a resource with one text a line; a font resource
 * holds the face, style and size of a MIDP system font in three bytes. A '~' in a text breaks the
 * line.
 */
public final class Strings {
    private static final int TEXT_COLOR = 0xFFFFFF;
    private static String[] texts;
    /**
     * Fonts keyed by their resource name.
     */
    private static Hashtable fonts = new Hashtable();
    private static Font font;
    private static int areaX;
    private static int areaY;
    /**
     * Until setArea is called, the area starts at 0, 0 and is large enough that text is not
     * clipped.
     */
    private static int areaWidth = Short.MAX_VALUE;
    private static int areaHeight = Short.MAX_VALUE;

    public static void loadText(String name) throws IOException {
        InputStreamReader reader = new InputStreamReader(Strings.class.getResourceAsStream("/" + name), "UTF-8");
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        // '\n' ends a text and '\r' is dropped, so CRLF files load the same; characters after the
        // last '\n' are never added, so the last text must end in '\n' to be kept.
        for (int c = reader.read(); c != -1; c = reader.read()) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r')
                line.append((char) c);
        }
        reader.close();
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    public static String getText(int index) {
        return texts[index];
    }

    public static void loadFont(String name) throws IOException {
        InputStream in = Strings.class.getResourceAsStream("/" + name);
        // Java evaluates arguments from left to right, so the three bytes are read as face, style
        // and size in that order.
        fonts.put(name, Font.getFont(in.read(), in.read(), in.read()));
        in.close();
    }

    public static void setFont(String name) {
        // An unloaded name gives a null font, and the next call that measures or draws throws
        // NullPointerException.
        font = (Font) fonts.get(name);
    }

    public static int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public static int fontHeight() {
        return font.getHeight();
    }

    /** Text is drawn only inside this area. */
    public static void setArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }

    /**
     * Draws each line of text below the one before. The anchor places the whole block, its
     * vertical centre (VCENTER) included.
     */
    public static void drawString(Graphics g, int x, int y, int anchor, String text) {
        // clipRect intersects with the current clip, so the clip is saved here and restored at the
        // end.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(areaX, areaY, areaWidth, areaHeight);
        g.setFont(font);
        g.setColor(TEXT_COLOR);
        int lineCount = lineCount(text);
        // Example: with 3 lines and a font 10 high, VCENTER lifts y by 15 to the block's top and
        // BOTTOM lifts it by 30; then each line is drawn anchored at its own top.
        if ((anchor & Graphics.VCENTER) != 0)
            y -= lineCount * font.getHeight() / 2;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= lineCount * font.getHeight();
        anchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
        int start = 0;
        for (int n = 0; n < lineCount; n++) {
            int end = text.indexOf('~', start);
            if (end == -1)
                end = text.length();
            g.drawString(text.substring(start, end), x, y, anchor);
            y += font.getHeight();
            start = end + 1;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static int lineCount(String text) {
        int count = 1;
        // The count is the number of '~' plus one, so an empty text counts as 1 line.
        for (int i = text.indexOf('~'); i != -1; i = text.indexOf('~', i + 1))
            count++;
        return count;
    }

    /** Breaks text at its spaces into lines, joined by '~', that fit width. */
    public static String wrapText(String text, int width) {
        StringBuffer wrapped = new StringBuffer();
        String line = "";
        int start = 0;
        // The <= lets the last word, after the final space or '~', be handled before start runs
        // past the end.
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '~')
                end++;
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // Because an empty line skips this test, a word wider than width is never split and
            // takes a line by itself. Example: "aa bb cc" where only "aa bb" fits becomes "aa
            // bb~cc".
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                wrapped.append(line).append('~');
                joined = word;
            }
            line = joined;
            // A '~' in the input forces a break and is kept in the output.
            if (end == text.length() || text.charAt(end) == '~') {
                wrapped.append(line);
                if (end < text.length())
                    wrapped.append('~');
                line = "";
            }
            start = end + 1;
        }
        return wrapped.toString();
    }
}
