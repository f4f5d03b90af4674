/*
 * Static slots shared across the program; GameView.init stores itself in touchHandler.
 */
package mojo;

/**
 * The running activity and the view that takes joystick input.
 */
public final class ActivityHolder {
    public static GameActivity activity;
    public static GameView touchHandler;

    private ActivityHolder() {
    }
}
