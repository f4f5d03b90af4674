package mojo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test driver: launches GameActivity under Robolectric and gives it frames, taps and keys.
 */
public final class Game {
    public static ActivityController<GameActivity> controller;

    private Game() {
    }

    /** Launches the game and runs it until its first screen after loading is shown. */
    public static GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        frames(10);
        return controller.get();
    }

    public static void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
    }

    public static State screen() {
        return SDK.application.getScreen();
    }

    /** A tap at display coordinates through the activity, then a few frames. */
    public static void tap(int x, int y) {
        GameView view = ActivityHolder.touchHandler;
        float px = x * view.getWidth() / (float) Device.width;
        float py = y * view.getHeight() / (float) Device.height;
        long t = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, px, py, 0));
        frames(3);
    }

    /** Presses an Android key through the activity, then a few frames. */
    public static void key(int keyCode) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(3);
    }
}
