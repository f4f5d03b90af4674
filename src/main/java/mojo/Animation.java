/*
 * Loads the strip anims/<id>.png through Image's cache and draws one square frame of it, centred
 * on a point, tinted by a colour that it sets on the shared Image just before each draw.
 */
package mojo;

/**
 * An animation whose frames are the square cells of an image strip in assets/anims.
 */
public class Animation {
    private final Image image;
    private int frame;
    /**
     * The value -1 is 0xFFFFFFFF, opaque white, which Image.setColor treats as no tint and full
     * alpha.
     */
    private int color = -1;

    private Animation(Image image) {
        this.image = image;
    }

    public static Animation get(int id) {
        return new Animation(Image.open("anims/" + id + ".png"));
    }

    public Image image() {
        return image;
    }

    /**
     * Every sequence number gives the same count: the number of frames in the strip.
     */
    public int frameCount(int sequence) {
        return image.frameCount();
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setColor(int argb) {
        color = argb;
    }

    /** Draws the current frame centred on the point. */
    public void draw(int x, int y) {
        image.setColor(color);
        image.drawFrame(frame, x, y, 48);
    }
}
