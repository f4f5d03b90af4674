/*
 * Wraps one Paint set to a shared typeface and a pixel size, and measures, wraps and draws text
 * with it on Device's canvas. loadAll swaps the shared typeface and empties the Fonts cache, so
 * fonts fetched afterwards pick up the new face.
 */
package mojo;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface at one size; labels draw with it.
 */
public class Font {
    /**
     * Read only when a Font is constructed, so fonts made before loadAll keep the old face.
     */
    static Typeface typeface = Typeface.DEFAULT;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    Font(int size) {
        this.size = size;
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    /** Takes the first font file of the asset folder as the game's typeface. */
    public static void loadAll(String dir) {
        try {
            for (String name : Platform.activity.getAssets().list(dir)) {
                if (name.endsWith(".ttf")) {
                    typeface = Typeface.createFromAsset(Platform.activity.getAssets(), dir + "/" + name);
                    break;
                }
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Drops cached fonts that were built with the previous typeface.
        Fonts.clear();
    }

    public Label createLabel() {
        return new Label(this);
    }

    public int lineHeight() {
        // The line height is 1.2 times the size in integer arithmetic; size 30 gives 36.
        return size * 6 / 5;
    }

    public int textWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }

    /** Breaks the text into lines no wider than width, at spaces. */
    public String wrap(int width, String text) {
        StringBuilder out = new StringBuilder();
        String line = "";
        // Words are measured one at a time. A word wider than the limit still gets a line of its
        // own, and the length check keeps the first word from emitting an empty line.
        for (String word : text.split(" ")) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && textWidth(next) > width) {
                out.append(line).append('\n');
                line = word;
            } else {
                line = next;
            }
        }
        return out.append(line).toString();
    }

    public void drawText(String s, int x, int y, int anchor, int argb) {
        if (Device.canvas == null) {
            return;
        }
        paint.setColor(argb);
        // The anchor places the text box the same way as images: bits 16 and 32 centre, bits 2 and
        // 8 align to the far edge.
        x = Image.align(x, textWidth(s), anchor, 2, 16);
        y = Image.align(y, lineHeight(), anchor, 8, 32);
        // Canvas text is drawn at its baseline, so the size is added to put the line below the
        // box's top.
        Device.canvas.drawText(s, x, y + size, paint);
    }
}
