/*
 * Starts the game and checks the first screens through taps and non-touch input. Launch must end
 * on the main menu Scene, with entity 9 the Level. The joystick and trackball test shows that a
 * stick pushed down and then a trackball press move from PLAY to OPTIONS and open it within two
 * frames.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchLoadsTheGameAndReachesTheMainMenuWhoseRowsOpenTheirScreens() {
        Game.launch();
        assertTrue(Game.screen() instanceof Scene);
        assertTrue(mojo.Entity.lookup(9) instanceof Level);
        Game.tap(440, 330);
        assertSame(OptionsScreen.instance, Game.screen());
    }

    @Test
    public void joystickAndTrackballReachTheCurrentScreen() {
        Game.launch();
        MotionEvent.PointerCoords down = new MotionEvent.PointerCoords();
        // AXIS_Y of 1 is the stick pushed fully down, one row lower than the focused PLAY row.
        down.setAxisValue(MotionEvent.AXIS_Y, 1f);
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {down}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        // Both events go through the activity, as real input would, before the frames run.
        Game.controller.get().dispatchGenericMotionEvent(stick);
        Game.controller.get().dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Game.frames(2);
        assertSame(OptionsScreen.instance, Game.screen());
    }
}
