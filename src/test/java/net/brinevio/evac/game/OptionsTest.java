/*
 * Tests the options screen from the menu and from its content alone. build() lays the rows out
 * into a bare Panel, so the rows present depend on the current flags, the Platform.features bits
 * and the billing connection. find() then looks rows up by id. The volume test shows that leaving
 * the options pauses the music at volume 0 and resumes it otherwise. The reset row opens a
 * ScrollList whose commands either return or clear progress.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.*;

import android.os.Bundle;
import com.android.vending.billing.IInAppBillingService;
import java.lang.reflect.Field;
import mojo.Game;
import mojo.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Builds a fresh options layout each call, so it reflects the flags and billing state at that
     * moment.
     */
    private static Panel build() {
        Panel p = new Panel();
        new OptionsScreen().buildContent(p);
        return p;
    }

    /**
     * Searches depth-first, recursing into nested panels. It returns the first widget with the id,
     * or null.
     */
    private static Widget find(Panel p, int id) {
        for (int i = 0; i < p.count(); i++) {
            Widget w = p.get(i);
            if (w.getId() == id) return w;
            if (w instanceof Panel && (w = find((Panel) w, id)) != null) return w;
        }
        return null;
    }

    @Test
    public void optionsFromTheMenuSetTheVolumesAndLeavingPlaysOrPausesTheMusic() throws Exception {
        Game.launch();
        Field f = MainGame.class.getDeclaredField("music");
        f.setAccessible(true);
        mojo.Music music = (mojo.Music) f.get(MainGame.instance);
        assertTrue(music.isPlaying());
        Game.tap(440, 330);
        assertSame(OptionsScreen.instance, Game.screen());
        Game.tap(170, 196); // music slider, left end
        Game.tap(99, 283); // the sounds' button that sets 0
        assertEquals(0, Platform.getVolume(0));
        assertEquals(0, Platform.getVolume(1));
        Game.tap(18, 26); // BACK
        assertSame(Scene.instance, Game.screen());
        // Both volumes are 0 now, so leaving stops the music.
        assertFalse(music.isPlaying());
        Game.tap(440, 330);
        // Slider steps are worth 10 each, so step 7 sets volume 70.
        Game.tap(370, 196); // step 7
        assertEquals(70, Platform.getVolume(0));
        Game.key(4); // BACK key
        assertTrue(music.isPlaying());
    }

    @Test
    public void checkboxesMirrorFlagsAndTheVibrationRowNeedsFeature6() {
        Game.launch();
        mojo.Application app = mojo.Application.current;
        app.setFlag(4, false);
        app.setFlag(1, true);
        Panel p = build();
        Toggle dialogs = (Toggle) find(p, 11), vibrations = (Toggle) find(p, 9);
        assertFalse(dialogs.checked);
        assertTrue(vibrations.checked);
        // Tapping a toggle's parent row flips its flag. Flag 4 becomes on and flag 1 becomes off.
        dialogs.parent.onTap(0, 0);
        vibrations.parent.onTap(0, 0);
        assertTrue(app.getFlag(4));
        assertFalse(app.getFlag(1));
        // Platform.features is static and shared with other tests, so bit 6 is restored at the
        // end.
        Platform.features &= ~(1 << 6);
        assertNull(find(build(), 9));
        Platform.features |= 1 << 6;
    }

    @Test
    public void restoreRowOnlyWhileBillingIsConnected() {
        Game.launch();
        BillingClient billing = BillingClient.getInstance();
        assertNull(find(build(), 13));
        // The anonymous binder answers 0 or null to every call. It only lets BillingClient count
        // as connected.
        billing.onServiceConnected(null, new IInAppBillingService.Stub() {
            public int isBillingSupported(int v, String p, String t) { return 0; }
            public Bundle getBuyIntent(int v, String p, String s, String t, String d) { return null; }
            public Bundle getPurchases(int v, String p, String t, String c) { return null; }
            public int consumePurchase(int v, String p, String t) { return 0; }
        });
        assertNotNull(find(build(), 13));
        billing.onServiceDisconnected(null);
        assertNull(find(build(), 13));
    }

    @Test
    public void resetRowOpensTheListWhoseBackReturnsAndWhoseResetClearsProgress() {
        Game.launch();
        Level level = Level.instance;
        // Sets progress to clear and turns flag 4 off, to see the reset turn it back on.
        level.completedMask = 5;
        level.levelScores[2] = level.totalScore = 40;
        MainGame.instance.setFlag(4, false);
        Game.tap(440, 330);
        Game.tap(440, 445); // RESET PROGRESS (id 12)
        assertTrue(Game.screen() instanceof ScrollList);
        // Command 0 returns to the options with progress untouched.
        Game.tap(440, 262); // BACK: command 0
        assertSame(OptionsScreen.instance, Game.screen());
        assertEquals(5, level.completedMask);
        Game.tap(440, 445);
        Game.tap(440, 318); // RESET PROGRESS: command 1
        assertSame(Scene.instance, Game.screen());
        assertEquals(0, level.completedMask);
        assertEquals(0, level.levelScores[2] + level.totalScore);
        assertTrue(MainGame.instance.getFlag(4));
    }
}
