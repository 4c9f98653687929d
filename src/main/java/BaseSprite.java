import javax.microedition.lcdui.Graphics;

/**
 * A sprite at x, y that plays a sequence of frames of an ImageSet.
 */
public class BaseSprite {
    public int x;
    public int y;
    public ImageSet images;
    public int status;
    public byte[] sequence;
    /** The position in sequence. */
    public int sequenceIndex;
    /** True on the step that has played the sequence through and starts it again. */
    public boolean finished;

    public void setSequence(byte[] sequence) {
        this.sequence = sequence;
        sequenceIndex = 0;
        finished = false;
    }

    public void drawFrame(Graphics g, int frame, int anchor) {
        images.drawFrame(g, frame, x, y, anchor, 0);
    }

    public void nextFrame() {
        sequenceIndex++;
        finished = sequenceIndex == sequence.length;
        if (finished)
            sequenceIndex = 0;
    }

    public void release() {
        images = null;
    }
}
