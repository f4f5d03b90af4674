/*
 * Follows a trial player through the upsell to a purchase screen that has no billing service.
 * drawn() collects the current screen's text to check what each step shows. With levels 0 to 7
 * completed, two center presses open Observer instead of the next level. Its first choice opens
 * entity 116, which reports the service unavailable and, after two more presses, a failed
 * purchase. The game stays in trial mode.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.*;

import android.graphics.Canvas;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    /**
     * Paints the current screen into a fresh Canvas through Device.canvas, then clears that field.
     * It returns every drawn text, each followed by '|'.
     */
    static String drawn() {
        Canvas c = new Canvas();
        mojo.Device.canvas = c;
        Game.screen().paint();
        mojo.Device.canvas = null;
        ShadowCanvas s = Shadow.extract(c);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getTextHistoryCount(); i++)
            b.append(s.getDrawnTextEvent(i).text).append('|');
        return b.toString();
    }

    @Test
    public void inTrialLevel8OpensTheUpsellWhosePurchaseScreenFindsNoBilling() {
        Game.launch();
        assertTrue(mojo.Application.trial);
        // 0xFF marks levels 0 to 7 completed, which opens level 8.
        Level.instance.completedMask = 0xFF;
        Game.key(23);
        assertSame(LevelSelectScreen.instance, Game.screen());
        Game.key(23);
        assertSame(Observer.instance, Game.screen());
        assertTrue(drawn().endsWith("BUY THE FULL GAME|BACK|"));
        Game.key(23);
        // Entity 116 is the purchase screen, and no billing service is connected here.
        assertSame(mojo.Entity.lookup(116), Game.screen());
        assertTrue(drawn().contains("Service Unavailable"));
        Game.key(23);
        Game.key(23);
        Game.frames(2);
        assertTrue(drawn().contains("Purchase Failed"));
        assertTrue(mojo.Application.trial);
    }
}
