/*
 * Checks how BaseScreen.theme draws and lays out the menus, using Robolectric's record of canvas
 * calls. frame() renders one 880 × 580 frame. The tests cover text rows and their focus colour,
 * Prefs key hints added only when a screen is entered by keys, a row gap clamped between line/4
 * and line*4/3, and when addPromoEntry adds entries.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.lang.reflect.Field;
import mojo.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Paints one frame through the touch handler into a fresh 880 × 580 bitmap and returns the
     * recorded calls.
     */
    private static ShadowCanvas frame() {
        Canvas c = new Canvas(Bitmap.createBitmap(880, 580, Bitmap.Config.ARGB_8888));
        mojo.ActivityHolder.touchHandler.draw(c);
        return shadowOf(c);
    }

    private static Object field(Class<?> c, String name, Object o) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns the last widget in the current screen's private body panel, where key hints would
     * appear.
     */
    private static Widget lastOfBody() throws Exception {
        Panel body = (Panel) field(Screen.class, "body", Game.screen());
        return body.get(body.count() - 1);
    }

    @Test
    public void mainMenuIsDrawnWithTheThemeAndAKeyBringsFocusColourAndKeyHints() throws Exception {
        Game.launch();
        ShadowCanvas c = frame();
        // The backdrop is drawn one pixel beyond every edge.
        assertTrue(c.getDescription().contains("at (-1.0,-1.0) with height=582.0 and width=882.0"));
        assertEquals(3, c.getTextHistoryCount());
        assertEquals("PLAY", c.getDrawnTextEvent(0).text);
        assertEquals("OPTIONS", c.getDrawnTextEvent(1).text);
        assertEquals("HALL OF FAME", c.getDrawnTextEvent(2).text);
        // the font's paint keeps the colour of the last row drawn
        assertEquals(BaseScreen.titleColor, c.getDrawnTextEvent(2).paint.getColor());
        Game.tap(440, 441);
        assertSame(Profiles.instance, Game.screen());
        // Opened by a tap, the screen gets no key-hint row.
        assertFalse(lastOfBody() instanceof Prefs);
        Game.key(4); // BACK, now with keys
        // Key 20 twice moves focus from PLAY to the third row, which is then drawn white.
        Game.key(20);
        Game.key(20);
        assertEquals(0xFFFFFFFF, frame().getDrawnTextEvent(2).paint.getColor());
        Game.key(23);
        assertSame(Profiles.instance, Game.screen());
        // Opened by key 23, the screen ends with a Prefs row showing shared image 8.
        assertSame(Base64.sharedImage(8), field(Prefs.class, "image", lastOfBody()));
    }

    @Test
    public void layoutRowsGapIsAbsentForOneRowAndClampedOtherwise() {
        Game.launch();
        BaseScreen theme = BaseScreen.theme;
        int line = BaseScreen.titleFont.lineHeight(), tall = Base64.sharedImage(0).height(), mid = line * 3 / 4;
        Panel one = new Panel(), three = new Panel();
        // A single row gets no gap, so its height is one row image.
        theme.addCaption(one, null, 2, "PLAY");
        theme.layoutRows(one);
        one.resize(880, 580);
        assertEquals(tall, one.height);
        for (int i = 0; i < 3; i++) {
            theme.addCaption(three, null, i, "ROW");
        }
        // Each case is {Device.height, expected gap}. A short display gives the minimum gap of
        // line/4, a tall one the maximum of line*4/3. The middle height leaves exactly room for
        // two gaps of mid after 80 and three rows.
        int[][] cases = {{200, line / 4}, {80 + 3 * tall + 2 * mid, mid}, {580, line * 4 / 3}};
        for (int[] k : cases) {
            mojo.Device.height = k[0];
            theme.layoutRows(three);
            three.resize(880, 580);
            assertEquals(3 * tall + 2 * k[1], three.height);
        }
    }

    /**
     * Stores the first-run time where StorageHelper reads it and loads the saved time into
     * SaveManager2. It then counts the entries addPromoEntry puts in a fresh PromoHost.
     */
    private static int promo(long firstRun, long saved) {
        mojo.Platform.activity.getSharedPreferences("settings", 0).edit().putLong("firstRun", firstRun).commit();
        mojo.StorageHelper.load(mojo.Platform.activity);
        DataStream s = new DataStream(8);
        s.writeLong(saved);
        s.rewind();
        SaveManager2.instance.read(s);
        PromoHost host = new PromoHost();
        BaseScreen.theme.addPromoEntry(host);
        return host.count();
    }

    @Test
    public void promoEntryNeedsADayAfterTheFirstRunAnEarlierSaveAndASplashTarget() {
        Game.launch();
        long day = 86400000L, first = System.currentTimeMillis() - 2 * day;
        // The first run was two days ago, and a save less than a day after it gives three entries.
        // A save a full day after it gives none.
        assertEquals(3, promo(first, first + day - 1));
        assertEquals(0, promo(first, first + day));
        // A first run under a day ago gives none, and so does a first-run time of 0.
        assertEquals(0, promo(first + day + 60000, 0));
        assertEquals(0, promo(0, 0));
        // Splash.current is shared, so its target is put back after the check.
        mojo.State target = Splash.current.target;
        Splash.current.target = null;
        assertEquals(0, promo(first, 0));
        Splash.current.target = target;
    }
}
