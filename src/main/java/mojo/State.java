/*
 * Empty hooks for a screen: a subclass overrides just the ones it needs, and every hook it leaves
 * alone does nothing, including layout, which receives a width and height.
 */
package mojo;

/**
 * A screen that the application drives: shown, ticked, painted and given input while current.
 */
public class State extends Entity {
    public void show() {
    }

    public void hide() {
    }

    public void tick() {
    }

    public void paint() {
    }

    /** Action 0 press, 1 drag, 2 release; coordinates in display units. */
    public void touch(int action, int x, int y) {
    }

    /** Game keys: 1 back, 3 up, 4 down, 5 left, 6 right, 7 select, 15 menu. */
    public void key(int code) {
    }

    /** Any key, trackball or joystick input, before key(). */
    public void keyInput() {
    }

    public void layout(int width, int height) {
    }
}
