/*
 * Drives GameActivity under Robolectric. launch builds and sets up the activity and runs ten
 * frames. frames advances the main looper 16 milliseconds and draws the game view to an off-screen
 * bitmap each time. tap and key dispatch Android events through the activity and then run three
 * frames; the static controller is set by launch and must exist before either is called.
 */
package mojo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        frames(10);
        return controller.get();
    }

    /** Runs n frames, each drawn as the device would draw it. */
    public static void frames(int n) {
        GameView view = ActivityHolder.touchHandler;
        // One bitmap the size of the view serves all n frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            // Idling the main looper runs the work due in that 16 millisecond step before the
            // frame is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    public static State screen() {
        return SDK.application.getScreen();
    }

    /** A tap at display coordinates through the activity, then a few frames. */
    public static void tap(int x, int y) {
        GameView view = ActivityHolder.touchHandler;
        // Scales display units to view pixels: with Device.width 1160 and a 2320-pixel view, x 96
        // becomes 192.
        float px = x * view.getWidth() / (float) Device.width;
        float py = y * view.getHeight() / (float) Device.height;
        long t = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        // The up follows the down by 40 milliseconds at the same point, a short press with no
        // movement.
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
