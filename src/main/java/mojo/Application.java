/*
 * Base for the game. It holds the active screen and a stack of covered screens, and it forwards
 * the frame, paint, touch and key calls from GameView to the active screen. create publishes the
 * instance in current, which Entity.loadAll and refresh rely on. Sizes flow from
 * GameView.onSizeChanged into resize, which derives Device's logical size and lays the screen out
 * again. frame counts its calls so that load and start run exactly once.
 */
package mojo;

import java.util.ArrayList;

/**
 * The game: created, then loaded once and started on the first frames; it drives the current
 * screen. pushScreen keeps the current screen below the new one until popScreen.
 */
public abstract class Application implements Listener {
    public static Application current;
    /** Frame counter. */
    public static int tick;
    public static boolean trial;
    public static boolean demo;
    /** The view's size in pixels. */
    public static int nativeWidth, nativeHeight;

    private State screen;
    private final ArrayList<State> stack = new ArrayList<State>();
    /**
     * With min and max both 880 the logical width stays 880 until setDisplaySize widens the range.
     */
    private int minWidth = 880, maxWidth = 880, logicalHeight = 580;
    private int frames;

    public void create() {
        current = this;
    }

    public void initDisplay() {
    }

    public void initPlatform() {
    }

    public boolean load() {
        return true;
    }

    public void start() {
    }

    public void onPause() {
    }

    public abstract Entity createEntity(int type);

    public boolean getFlag(int flag) {
        return false;
    }

    public void setFlag(int flag, boolean on) {
    }

    public void playClickSound() {
    }

    public String getMusic(int id) {
        return "music/" + id + ".wav";
    }

    @Override
    public void onEvent(int code, Object source, Object data) {
    }

    /** The display is logicalHeight high and as wide as the view's shape gives, within the bounds. */
    public void setDisplaySize(int minWidth, int maxWidth, int height) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        logicalHeight = height;
        resize(nativeWidth, nativeHeight);
    }

    final void resize(int w, int h) {
        nativeWidth = w;
        nativeHeight = h;
        Device.height = logicalHeight;
        // The width keeps the view's aspect at the logical height and is then clamped. For
        // example, a 1920x1080 view with height 580 gives 1920*580/1080 = 1031, clamped to
        // maxWidth; a zero height falls back to minWidth.
        Device.width = h > 0 ? Math.max(minWidth, Math.min(maxWidth, w * logicalHeight / h)) : minWidth;
        if (screen != null) {
            screen.layout(Device.width, Device.height);
        }
    }

    public State getScreen() {
        return screen;
    }

    public void setLoadingScreen(State s) {
        setScreen(s);
    }

    public void setScreen(State s) {
        // Dropping the stack means a later popScreen returns false instead of reviving screens
        // from before this switch.
        stack.clear();
        switchTo(s);
    }

    public void pushScreen(State s) {
        // With no current screen nothing is pushed, so the first pushScreen leaves the stack
        // empty.
        if (screen != null) {
            stack.add(screen);
        }
        switchTo(s);
    }

    /** Returns to the screen below the current one; false when there is none. */
    public boolean popScreen() {
        if (stack.isEmpty()) {
            return false;
        }
        // The restored screen gets a fresh layout in switchTo, since the display may have been
        // resized while it was covered.
        switchTo(stack.remove(stack.size() - 1));
        return true;
    }

    private void switchTo(State s) {
        State old = screen;
        screen = s;
        // Switching to the screen that is already current does not hide it before showing it
        // again.
        if (old != null && old != s) {
            old.hide();
        }
        // Layout comes before show, so the screen knows its size when it appears.
        s.layout(Device.width, Device.height);
        s.show();
    }

    public static void refresh() {
        if (current != null && current.screen != null) {
            current.screen.layout(Device.width, Device.height);
        }
    }

    /** One frame of logic; the first frame only shows the loading screen. */
    final void frame() {
        // The post-increment makes load and start run during the second call, after the first call
        // has let the loading screen tick and paint once; they never run again.
        if (frames++ == 1) {
            load();
            start();
        }
        tick++;
        if (screen != null) {
            screen.tick();
        }
    }

    final void paint() {
        if (screen != null) {
            screen.paint();
        }
    }

    final void touch(int action, int x, int y) {
        if (screen != null) {
            screen.touch(action, x, y);
        }
    }

    final void key(int code) {
        if (screen != null) {
            // keyInput runs on every key event, including code 0 for an unmapped key or a joystick
            // back at rest; key only gets real codes.
            screen.keyInput();
            if (code != 0) {
                screen.key(code);
            }
        }
    }
}
