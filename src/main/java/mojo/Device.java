/*
 * Static drawing surface shared by every drawing call: GameView sets the canvas while it paints,
 * and the calls here draw on it in logical units through one shared Paint.
 */
package mojo;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The display: its logical size and the canvas of the frame being drawn.
 */
public final class Device {
    public static int width = 880;
    public static int height = 580;
    /** Set by GameView only while a frame is drawn; drawing calls do nothing without it. */
    public static Canvas canvas;
    private static final Paint paint = new Paint();

    private Device() {
    }

    public static void fillRect(int argb, int x, int y, int w, int h) {
        if (canvas != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(argb);
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
    }

    public static void drawLine(int argb, int x1, int y1, int x2, int y2) {
        if (canvas != null) {
            paint.setColor(argb);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    public static void clear(int argb) {
        if (canvas != null) {
            // The alpha is forced to opaque, so clearing always covers the whole frame.
            canvas.drawColor(0xFF000000 | argb);
        }
    }

    /** The text of the table's Marker with this index. */
    public static String string(int id) {
        Entity e = Entity.lookup(id);
        // An index out of range or an entry that is not a Marker gives the empty string.
        return e instanceof Marker ? ((Marker) e).text : "";
    }
}
