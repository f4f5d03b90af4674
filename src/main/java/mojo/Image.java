/*
 * Decodes bitmaps from the assets and draws whole images, single frames of a strip, or scaled
 * copies on Device's canvas. The tint and fade set by setColor live in the image's own Paint. get
 * shares one Image per path through a static cache; load makes a private one. Every draw goes
 * through drawRegion, which places the destination box by the anchor bits and does nothing when no
 * frame is being drawn or the bitmap was released.
 */
package mojo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.HashMap;

/**
 * A bitmap from the assets, drawn tinted by its colour. A strip of square frames is as high as
 * one frame.
 */
public class Image {
    private static String directory = "sprites";
    /**
     * Keyed by full asset path and shared by every caller of get and open, including Animation.
     */
    private static final HashMap<String, Image> cache = new HashMap<String, Image>();

    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int x, y;

    Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Images fetched earlier keep working; only later lookups use the new folder.
     */
    public static void loadAll(String dir) {
        directory = dir;
        cache.clear();
    }

    /** A shared image, loaded once. */
    public static Image get(int id) {
        return open(directory + "/" + id + ".png");
    }

    /** An image of its own, to be released by the caller. */
    public static Image load(int id) {
        return new Image(read(directory + "/" + id + ".png"));
    }

    static Image open(String path) {
        Image image = cache.get(path);
        if (image == null) {
            cache.put(path, image = new Image(read(path)));
        }
        return image;
    }

    private static Bitmap read(String path) {
        try {
            InputStream in = Platform.activity.getAssets().open(path);
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            return b;
        } catch (java.io.IOException e) {
            throw new RuntimeException("missing image " + path, e);
        }
    }

    public int width() {
        return bitmap.getWidth();
    }

    public int height() {
        return bitmap.getHeight();
    }

    public int frameCount() {
        // Frames are square and as high as the image; a 240x48 strip gives 5, and an image
        // narrower than it is high counts as 1.
        return Math.max(1, width() / height());
    }

    /** Tints the image with the colour's RGB and fades it by its alpha. */
    public void setColor(int argb) {
        int rgb = argb & 0xFFFFFF;
        // Pure white skips the filter; any other colour multiplies each pixel by that colour at
        // full opacity.
        paint.setColorFilter(rgb == 0xFFFFFF ? null
                : new PorterDuffColorFilter(0xFF000000 | rgb, PorterDuff.Mode.MULTIPLY));
        // The top byte becomes the paint's alpha, so 0x80FFFFFF draws untinted at half opacity.
        paint.setAlpha(argb >>> 24);
    }

    public void setFilter(int mode) {
        // 9728 is nearest-neighbour sampling.
        paint.setFilterBitmap(mode != 9728);
    }

    public void draw(int x, int y, int anchor) {
        drawRegion(0, 0, width(), height(), x, y, width(), height(), anchor);
    }

    public void drawFrame(int frame, int x, int y, int anchor) {
        int size = height();
        // The frame wraps. With 5 frames of 48, frame 7 reads from x = 96, which is frame 2.
        drawRegion(frame % frameCount() * size, 0, size, size, x, y, size, size, anchor);
    }

    public void drawWith(int x, int y, int anchor, Transform t) {
        // The scales are 16.16. A width of 100 with scaleX 0x8000 (0.5) draws 50 pixels wide.
        drawRegion(0, 0, width(), height(), x, y, FixedMath.mul(width() << 16, t.scaleX) >> 16,
                FixedMath.mul(height() << 16, t.scaleY) >> 16, anchor);
    }

    /** Top-left at the transform's translation, scaled by its scale. */
    public void drawFull(Transform t) {
        // Anchor 0 sets no bits, so the translation is the top-left corner.
        drawWith(t.translateX >> 16, t.translateY >> 16, 0, t);
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw() {
        // Anchor 48 sets both centre bits, so the stored point is the image's centre.
        draw(x, y, 48);
    }

    public void release() {
        // Later draws do nothing, while width and height would throw on the null bitmap.
        bitmap = null;
    }

    void drawRegion(int sx, int sy, int sw, int sh, int x, int y, int w, int h, int anchor) {
        if (Device.canvas == null || bitmap == null) {
            return;
        }
        x = align(x, w, anchor, 2, 16);
        y = align(y, h, anchor, 8, 32);
        Device.canvas.drawBitmap(bitmap, new android.graphics.Rect(sx, sy, sx + sw, sy + sh),
                new RectF(x, y, x + w, y + h), paint);
    }

    /** Left or top edge of a box of this size placed by the anchor bits. */
    static int align(int pos, int size, int anchor, int end, int center) {
        // Centring wins over the far edge. For pos 100 and size 40: centre gives 80, end gives 60,
        // neither gives 100.
        return (anchor & center) != 0 ? pos - size / 2 : (anchor & end) != 0 ? pos - size : pos;
    }
}
