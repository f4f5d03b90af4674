/*
 * Checks engine parts without the game: DataReader parsing of a token stream, Application's screen
 * stack with its show and hide calls, the display resize that keeps the height and bounds the
 * width, and the Android key mapping.
 */
package mojo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    @Test
    public void dataReaderSkipsCommentsAndReadsQuotedStringsAndCounts() throws Exception {
        // A # starts a comment up to the end of the line unless it is inside quotes, and a
        // backslash escapes a quote within a quoted string.
        String text = "@3 7 # a comment \"not read\"\n \"say \\\"hi\\\" # no comment\" 3 1 -2 0x10 2 5 6 -1";
        DataReader in = new DataReader(DataReader.tokenize(new ByteArrayInputStream(text.getBytes("UTF-8"))));
        assertEquals("@3", in.readString());
        assertEquals(7, in.readInt());
        assertEquals("say \"hi\" # no comment", in.readString());
        // readBytes reads a count and then that many values, here 3 then 1, -2 and 0x10; readInts
        // likewise reads 2 then 5 and 6.
        assertArrayEquals(new byte[] {1, -2, 16}, in.readBytes());
        assertArrayEquals(new int[] {5, 6}, in.readInts());
        // The final token -1 reads as no entity.
        assertNull(in.readEntity());
    }

    private static Application app() {
        return new Application() {
            @Override
            public Entity createEntity(int type) {
                // No entity types are needed here.
                return null;
            }
        };
    }

    static class Screen extends State {
        /**
         * Appends each show and hide so the tests can check their order.
         */
        String log = "";

        @Override
        public void show() {
            log += "show ";
        }

        @Override
        public void hide() {
            log += "hide ";
        }
    }

    @Test
    public void pushedScreensReturnOnPopAndSetScreenClearsTheStack() {
        Application app = app();
        Screen a = new Screen(), b = new Screen(), c = new Screen();
        app.setScreen(a);
        app.pushScreen(b);
        assertTrue(app.popScreen());
        assertSame(a, app.getScreen());
        // a was shown, hidden when b was pushed, and shown again on pop.
        assertEquals("show hide show ", a.log);
        assertEquals("show hide ", b.log);
        app.pushScreen(b);
        app.setScreen(c);
        // setScreen drops b from the stack, so nothing is left to pop.
        assertFalse(app.popScreen());
        assertSame(c, app.getScreen());
    }

    @Test
    public void displayKeepsItsHeightAndClampsItsWidthToTheViewShape() {
        Application app = app();
        app.setDisplaySize(880, 1440, 580);
        // The width follows the view's shape at the fixed height: 2000 by 1000 at height 580 gives
        // 1160.
        app.resize(2000, 1000);
        assertEquals(1160, Device.width);
        assertEquals(580, Device.height);
        // 800 by 1000 gives 464, raised to the minimum 880; 4000 by 1000 gives 2320, lowered to
        // 1440.
        app.resize(800, 1000);
        assertEquals(880, Device.width);
        app.resize(4000, 1000);
        assertEquals(1440, Device.width);
    }

    @Test
    public void androidKeysMapToGameKeys() {
        assertEquals(1, GameView.gameKey(KeyEvent.KEYCODE_BACK));
        assertEquals(3, GameView.gameKey(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(6, GameView.gameKey(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(7, GameView.gameKey(KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(15, GameView.gameKey(KeyEvent.KEYCODE_MENU));
        // Keys with no game meaning map to 0.
        assertEquals(0, GameView.gameKey(KeyEvent.KEYCODE_VOLUME_UP));
    }
}
