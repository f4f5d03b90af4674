/*
 * Holds the process-wide platform and application; init builds the platform before the game, and
 * version is read once when the class loads.
 */
package mojo;

import android.os.Build;

/**
 * Start-up: makes the platform and the application.
 */
public final class SDK {
    public static int version = Build.VERSION.SDK_INT;
    public static Platform platform;
    public static Application application;

    private SDK() {
    }

    public static void init() {
        platform = new Platform();
        application = new net.brinevio.evac.game.MainGame();
    }
}
