/*
 * Plays level 0 from the level select with keys and one tap until it completes. It then checks the
 * stored result by saving the level, resetting its scores and loading it back. The expected score
 * is 925 minus Level.tick / 6, so it is below 925 only if at least six ticks passed. A final
 * center key opens level 1, whose grid's stage becomes the current screen.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void firstLevelPlayedFromTheLevelSelectIsCompletedScoredSavedAndOpensTheNext() {
        Game.launch();
        Game.tap(440, 218);
        Game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        Game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        Level level = Level.instance;
        assertSame(level, Game.screen());
        assertSame(level.levels[0], level.grid);
        Game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        Game.frames(60);
        // a tap off the piece's row and column slides it along the route's first step (down)
        Game.tap(10 * 42 + 21, 7 * 42 + 21);
        Game.frames(60);
        assertEquals(0, level.completedMask);
        Game.key(KeyEvent.KEYCODE_DPAD_LEFT);
        Game.frames(60);
        assertSame(LevelSelectScreen.instance, Game.screen());
        // For example, 300 ticks give 1000 - 75 - 50 = 875.
        int score = 1000 - 3 * 25 - Level.tick / 6;
        assertTrue(score < 925);
        // 64 bytes must hold the level's whole saved state; the round trip shows the score came
        // from the stream, not from memory.
        DataStream saved = new DataStream(64);
        level.save(saved);
        level.resetScores();
        saved.rewind();
        level.load(saved);
        assertEquals(1, level.completedMask);
        assertEquals(score, level.levelScores[0]);
        assertEquals(score, level.totalScore);
        Game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(level.levels[1], level.grid);
        assertSame(level.grid.stage, Game.screen());
    }
}
