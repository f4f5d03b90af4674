/*
 * Drives IntroScreen, entity 150, both through the game and directly. One test runs a full pass
 * from the level select through three intro lines into level 1, then shows that clearing flag 4
 * skips the intro. Another test steps the intro's private state, index and lastSoundTime fields
 * through reflection after ticks and touches. The last test shows which title entity the level
 * select opens for level 0, depending on Platform.features and the device model.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;

import mojo.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    IntroScreen intro;

    @Before
    public void start() {
        Game.launch();
        intro = (IntroScreen) mojo.Entity.lookup(150);
    }

    /**
     * Reads a private int field of the intro by name. set writes one the same way, and both throw
     * if the field is missing.
     */
    int get(String name) throws Exception {
        Field f = IntroScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(intro);
    }

    void set(String name, int value) throws Exception {
        Field f = IntroScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(intro, value);
    }

    /**
     * Sends event 0 at the first point and event 2 at the second. The skip corner used below acts
     * only when both points lie in it.
     */
    void touch(int x, int y, int x2, int y2) {
        intro.touch(0, x, y);
        intro.touch(2, x2, y2);
    }

    @Test
    public void levelSelectShowsTheIntroLineByLineThenTheLevel() {
        LevelSelectScreen.instance.resetProgress();
        Level.instance.completedMask = 1;
        // The first tap opens the level select from the main menu. The second picks level 1, which
        // completedMask = 1 has opened, and key 23 plays it.
        Game.tap(440, 218);
        Game.tap(365, 231);
        Game.key(23);
        // Each of the three lines needs 25 frames, a tap and then 35 more frames before the intro
        // moves on. A fourth tap after the last line leaves for the level.
        for (int line = 0; line < 3; line++) {
            assertSame(intro, Game.screen());
            Game.frames(25);
            Game.tap(300, 200);
            Game.frames(35);
        }
        Game.tap(300, 200);
        assertSame(Level.instance, Game.screen());
        assertSame(Level.instance.levels[1], Level.instance.grid);
        // with the DIALOGS option off, the level opens straight away
        mojo.Application.current.setFlag(4, false);
        Game.key(4);
        Game.tap(365, 231);
        Game.key(23);
        assertSame(Level.instance, Game.screen());
    }

    @Test
    public void introStateMachine() throws Exception {
        // screenTarget is where the intro goes when it ends; here that is the level screen.
        intro.screenTarget = Level.instance;
        MainGame.instance.setScreen(intro);
        // the 420 x 252 backdrop is scaled to fill the display
        Canvas c = new Canvas(Bitmap.createBitmap(880, 580, Bitmap.Config.ARGB_8888));
        mojo.ActivityHolder.touchHandler.draw(c);
        assertTrue(shadowOf(c).getDescription().contains("with height=579.0 and width=879.0 taken from Rect(0, 0 - 420, 252)"));
        set("lastSoundTime", MainGame.tick - 20);
        intro.onTick();
        assertEquals(MainGame.tick - 20, get("lastSoundTime"));
        MainGame.instance.setScreen(intro);
        intro.onTick();
        assertEquals(MainGame.tick, get("lastSoundTime"));
        // The first tap moves the state to 3. A second tap after 40 frames, plus 29 more frames,
        // reaches state 4, and two frames later index has advanced to 2.
        touch(300, 200, 300, 200);
        assertEquals(3, get("state"));
        Game.frames(40);
        touch(300, 200, 300, 200);
        Game.frames(29);
        assertEquals(4, get("state"));
        Game.frames(2);
        assertEquals(2, get("index"));
        // A touch that starts or ends outside the corner does not skip, and key 3 does not leave
        // either.
        touch(870, 570, 300, 200);
        touch(300, 200, 870, 570);
        intro.key(3);
        assertSame(intro, Game.screen());
        touch(870, 570, 870, 570);
        assertSame(Level.instance, Game.screen());
    }

    @Test
    public void titleIsChosenFromThePlatform() {
        LevelSelectScreen s = LevelSelectScreen.instance;
        // Each row is {Platform.features, expected entity}. Bit 2 alone gives 10, bit 2 with bit
        // 16 gives 11, bit 2 with a SHIELD model gives 12, and no bits give 13.
        int[][] cases = {{0, 13}, {1 << 2, 10}, {1 << 2 | 1 << 16, 11}, {1 << 2, 12}};
        for (int[] c : cases) {
            mojo.Platform.features = c[0];
            ShadowBuild.setModel(c[1] == 12 ? "SHIELD" : "Pixel");
            MainGame.instance.setScreen(s);
            s.onCommand(3);
            s.onCommand(2);
            assertSame(mojo.Entity.lookup(c[1]), Game.screen());
        }
        // The last case's features and model still hold, so play shows entity 12 again. Its tap at
        // 440,290 starts level 0.
        Game.key(4);
        assertSame(s, Game.screen());
        s.onCommand(2);
        Game.tap(440, 290);
        assertSame(Level.instance, Game.screen());
        assertSame(Level.instance.levels[0], Level.instance.grid);
    }
}
