/*
 * Runs the game as a single full-screen landscape Android activity: onCreate sets up the SDK
 * platform, tracking and saved storage, then builds the GameView and makes it the content. Each
 * lifecycle callback passes on to the view and to those services. The static resumed flag is
 * raised in onStart and onResume and cleared in onPause. Key, touch and trackball events go
 * straight to the view, joystick generic motion goes to the shared touch handler, and destroying
 * the activity ends the whole process.
 */
package mojo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import net.brinevio.evac.game.BillingClient;

public class GameActivity extends Activity {
    private GameView gameView;
    public static boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the static holder before any other setup runs.
        ActivityHolder.activity = this;
        SDK.init();
        SDK.platform.attach(this);
        AppTracker.init(this);
        // A failed load is only printed, so startup carries on with whatever state storage holds.
        try {
            StorageHelper.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawable(null);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this comes before
        // the view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Below version 9 no orientation is requested here.
        if (SDK.version >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        gameView = SDK.platform.createView(this);
        gameView.init();
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        AppTracker.onResume();
        SDK.platform.onResume();
        resumed = true;
        gameView.resumeGame();
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        gameView.pauseGame();
        AppTracker.onPause();
        SDK.platform.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gameView.onDestroy();
        BillingClient.dispose();
        AppTracker.release();
        super.onDestroy();
        // Ends the process once the view, billing and tracking are released, so the next launch
        // starts with fresh static state.
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    @Override
    protected void onStart() {
        resumed = true;
        GameView.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Saved on every stop; a failure is printed and the view is still stopped.
        try {
            StorageHelper.save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gameView.onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with this request code go to the billing client; any other code gets the
        // default handling.
        if (requestCode == 29697) {
            BillingClient.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return gameView.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return gameView.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return gameView.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // only events from a joystick-class source are forwarded
        if ((SDK.platform.getSource(event) & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            return ActivityHolder.touchHandler.onGenericMotion(event);
        }
        // Generic motion from non-joystick sources is reported as unhandled.
        return false;
    }
}
