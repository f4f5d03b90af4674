/*
 * Plain holder; 65536 is 1.0 in 16.16, so a new transform neither scales nor moves.
 */
package mojo;

/**
 * Scale and translation in 16.16 fixed point.
 */
public class Transform {
    public int scaleX = 65536, scaleY = 65536, translateX, translateY;

    public void setScale(int sx, int sy) {
        scaleX = sx;
        scaleY = sy;
    }

    public void setTranslate(int x, int y) {
        translateX = x;
        translateY = y;
    }
}
