import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image of one or more frames, read from a resource of the jar: the frame count in one byte,
 * then each frame as a PNG led by its length in an int.
 */
public final class ImageSet {
    private Image[] frames;

    public ImageSet(String name) throws IOException {
        DataInputStream in = new DataInputStream(ImageSet.class.getResourceAsStream("/" + name));
        frames = new Image[in.readUnsignedByte()];
        for (int i = 0; i < frames.length; i++) {
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            frames[i] = Image.createImage(png, 0, png.length);
        }
        in.close();
    }

    public int frameCount() {
        return frames.length;
    }

    public int getWidth(int frame) {
        return frames[frame].getWidth();
    }

    public int getHeight(int frame) {
        return frames[frame].getHeight();
    }

    /** transform is one of the MIDP 2.0 Sprite transforms, such as 2 for a mirrored frame. */
    public void drawFrame(Graphics g, int frame, int x, int y, int anchor, int transform) {
        Image image = frames[frame];
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
