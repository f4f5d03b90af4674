/*
 * Rectangle whose hit test includes the left and top edges but excludes the right and bottom ones.
 */
package mojo;

/**
 * A rectangle in display units.
 */
public class Rect {
    public int x, y, width, height;

    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
