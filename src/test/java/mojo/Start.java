/*
 * Runs as a JUnit test so Robolectric can host the game. After launch it waits 60 frames and
 * replays each tap with 60 frames after it. It then prints the current screen's class and saves
 * the last frame as a PNG.
 */
package mojo;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game: launches GameActivity, runs the frame loop, replays the taps given as
 * -Dtaps=x,y;x,y (display units, a second of frames after each), prints the screen it ends on and
 * writes that frame to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Game.launch();
        GameView view = ActivityHolder.touchHandler;
        Game.frames(60);
        // Without the property the string is empty, which splits into one blank entry that the
        // loop skips.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(";")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            // Each entry is x,y with spaces trimmed; an entry without a comma or with a non-number
            // throws.
            String[] xy = tap.split(",");
            Game.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            Game.frames(60);
        }
        System.out.println("Screen: " + Game.screen().getClass().getName());
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // The path is relative to the working directory, so a target directory must exist there.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
