/*
 * Holds a string, a colour and flags, and measures and draws it line by line with its Font,
 * placing the whole block by an anchor.
 */
package mojo;

/**
 * A text drawn with a font; '\n' breaks lines, and flag 16 centres each line.
 */
public class Label {
    private final Font font;
    private String text = "";
    private int flags;
    private int color = 0xFF000000;

    Label(Font font) {
        this.font = font;
    }

    public void setText(String text, int flags) {
        this.text = text;
        this.flags = flags;
    }

    public void setContent(Text text, int flags) {
        setText(text.toString(), flags);
    }

    public String text() {
        return text;
    }

    public void setColor(int argb) {
        color = argb;
    }

    public int width() {
        int w = 0;
        // The width is that of the widest line.
        for (String line : text.split("\n")) {
            w = Math.max(w, font.textWidth(line));
        }
        return w;
    }

    public int height() {
        // String.split drops trailing empty parts, so a closing newline adds no height; empty text
        // still counts as one line.
        return font.lineHeight() * text.split("\n").length;
    }

    public int size() {
        return height();
    }

    public void draw(int x, int y, int anchor) {
        int left = Image.align(x, width(), anchor, 2, 16);
        int top = Image.align(y, height(), anchor, 8, 32);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Centred lines are drawn from the block's middle with the horizontal centre anchor;
            // other lines are drawn from the block's left edge.
            int lx = (flags & 16) != 0 ? left + width() / 2 : left;
            // Each line sits one line height below the previous, starting at the block's top.
            font.drawText(lines[i], lx, top + i * font.lineHeight(), (flags & 16) != 0 ? 16 : 0, color);
        }
    }
}
