/*
 * Drives the game on the main thread. run reposts itself through a main-looper Handler while
 * running is set; each pass steps the game and asks for a redraw. onDraw scales the canvas from
 * logical units to the view's pixels and exposes it through Device while the app paints. Input
 * handlers convert view coordinates and key codes into the app's touch actions 0 to 2 and game
 * keys. init must run before resumeGame, since it binds the app and calls its create.
 */
package mojo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's view: runs the frame loop on the main looper, draws the current screen and hands it
 * touch, keys, trackball and joystick input in display units.
 */
public class GameView extends View implements Runnable {
    private static final int FRAME_MS = 16;
    /**
     * Posting to the main looper keeps frame logic, drawing and input on one thread, so the game
     * state needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application app;
    private boolean running;
    /**
     * The last direction reported by the joystick, so that holding the stick does not repeat the
     * key.
     */
    private int stickKey;

    public GameView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void onStart() {
    }

    public void init() {
        ActivityHolder.touchHandler = this;
        app = SDK.application;
        app.create();
    }

    public void resumeGame() {
        // The guard keeps a second resume from queuing a second loop of frames.
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void pauseGame() {
        running = false;
        handler.removeCallbacks(this);
        app.onPause();
    }

    public void onStop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void onDestroy() {
        onStop();
    }

    @Override
    public void run() {
        if (running) {
            app.frame();
            // Requests onDraw, which runs later on the same thread.
            invalidate();
            // The delay counts from the end of this frame, so the period is 16 ms plus the frame's
            // work.
            handler.postDelayed(this, FRAME_MS);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        app.resize(w, h);
    }

    private float scaleX() {
        // Pixels per logical unit; a 1760-pixel view over a width of 880 gives 2.0. A view not
        // laid out yet gives 1.
        return getWidth() > 0 ? (float) getWidth() / Device.width : 1;
    }

    private float scaleY() {
        return getHeight() > 0 ? (float) getHeight() / Device.height : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Width and height are scaled separately, so a view whose shape falls outside the width
        // bounds is stretched.
        canvas.scale(scaleX(), scaleY());
        Device.canvas = canvas;
        try {
            app.paint();
        } finally {
            // The canvas is detached even if paint throws, so drawing calls outside onDraw always
            // do nothing.
            Device.canvas = null;
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: action = 0; break;
            case MotionEvent.ACTION_MOVE: action = 1; break;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: action = 2; break;
            // Other actions, such as a second finger going down, are left unhandled.
            default: return false;
        }
        // Pixel positions are divided by the scale to give logical units.
        app.touch(action, (int) (e.getX() / scaleX()), (int) (e.getY() / scaleY()));
        return true;
    }

    /** Game key for an Android key code, 0 for none. */
    static int gameKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: case KeyEvent.KEYCODE_BUTTON_B: case KeyEvent.KEYCODE_ESCAPE: return 1;
            case KeyEvent.KEYCODE_DPAD_UP: return 3;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 4;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 5;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 6;
            case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A: case KeyEvent.KEYCODE_SPACE: return 7;
            case KeyEvent.KEYCODE_MENU: case KeyEvent.KEYCODE_BUTTON_START: return 15;
            default: return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = gameKey(keyCode);
        // The app gets code 0 for unmapped keys as well, so the screen's keyInput still runs.
        app.key(key);
        // Unmapped keys also reach the default handling of View.
        return key != 0 || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // A trackball press acts as game key 7, the same as Enter or DPAD_CENTER.
            app.key(7);
        } else {
            app.key(direction(e.getX(), e.getY(), 0.5f));
        }
        return true;
    }

    /** Joystick motion: a new direction past the dead zone is one key press. */
    public boolean onGenericMotion(MotionEvent e) {
        int key = direction(e.getAxisValue(MotionEvent.AXIS_X), e.getAxisValue(MotionEvent.AXIS_Y), 0.5f);
        // Only a change is reported. Returning to the dead zone reports 0, which calls keyInput
        // but no key.
        if (key != stickKey) {
            stickKey = key;
            app.key(key);
        }
        return true;
    }

    private static int direction(float x, float y, float dead) {
        if (Math.abs(x) < dead && Math.abs(y) < dead) {
            return 0;
        }
        // The larger axis wins and a tie goes to the vertical. For example, x = 0.8, y = -0.6
        // gives 6, and x = 0.5, y = -0.5 gives 3.
        return Math.abs(x) > Math.abs(y) ? (x < 0 ? 5 : 6) : (y < 0 ? 3 : 4);
    }
}
