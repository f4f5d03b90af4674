/*
 * Exercises LevelSelectScreen through its command codes, keys and taps. play() reports which level
 * index the Level screen loaded, or -1 when the select refused. Each test starts from cleared
 * progress with trial mode off. Levels open when they are first, follow a completed level, or are
 * marked solved in the select's own saved mask. Tests run in name order because the animation test
 * needs page 2 not yet laid out.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Arrays;

import mojo.Game;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelSelectTest {
    LevelSelectScreen s = LevelSelectScreen.instance;

    @Before
    public void start() {
        Game.launch();
        s.resetProgress();
        mojo.Application.trial = false;
    }

    /** Plays the selected level from the shown select; the level set, -1 if refused. */
    int play() {
        MainGame.instance.setScreen(s);
        s.onCommand(2);
        return Game.screen() == s ? -1 : Arrays.asList(Level.instance.levels).indexOf(Level.instance.grid);
    }

    /**
     * Packs the level into bits 8 and up with 3 in the low byte, so select(5) sends 1283, then
     * tries to play it.
     */
    int select(int level) {
        s.onCommand(level << 8 | 3);
        return play();
    }

    /**
     * Restores the select from a stream holding a short 0 and then the mask. The solved mask
     * therefore sits at byte offset 2 of the select's saved data.
     */
    void solved(long mask) {
        DataStream d = new DataStream(19);
        d.writeShort(0);
        d.writeLong(mask);
        d.rewind();
        s.restore(d);
    }

    static int field(String name) throws Exception {
        Field f = LevelSelectScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(LevelSelectScreen.instance);
    }

    @Test
    public void mainMenuPagesForwardAndPlaysAnOpenLevel() {
        // With level 8 completed, level 9 is open. The taps page forward, pick level 9 and play
        // it.
        Level.instance.completedMask = 1 << 8;
        Game.tap(440, 218);
        assertSame(s, Game.screen());
        Game.tap(530, 520);
        Game.tap(365, 306);
        Game.tap(440, 520);
        assertSame(Level.instance, Game.screen());
        assertSame(Level.instance.levels[9], Level.instance.grid);
    }

    @Test
    public void openLevelsAndPackedCommand() {
        // Levels 0 and 1 are completed, which opens levels 1 and 2. The restored mask opens level
        // 5, and levels 3, 4, 6 and 7 are refused.
        Level.instance.completedMask = 3;
        solved(1 << 5);
        MainGame.instance.setScreen(s);
        int[] played = new int[8];
        for (int i = 0; i < 8; i++)
            played[i] = select(i);
        assertEquals("[0, 1, 2, -1, -1, 5, -1, -1]", Arrays.toString(played));
    }

    @Test
    public void pagingStopsAtTheFirstAndLastPage() {
        // A mask of -1 opens every level, so only paging decides what play() reports. Paging back
        // from level 3 gives 0, and paging forward from 5 or 8 gives 11, so turns stop at the
        // ends.
        Level.instance.completedMask = -1;
        MainGame.instance.setScreen(s);
        s.onCommand(3 << 8 | 3);
        s.onCommand(4);
        assertEquals(0, play());
        s.onCommand(5 << 8 | 3);
        s.onCommand(5);
        assertEquals(11, play());
        s.onCommand(8 << 8 | 3);
        s.onCommand(5);
        assertEquals(11, play());
        s.onCommand(4);
        assertEquals(3, play());
        s.onKeyPressed(4);
        s.onKeyPressed(6);
        assertEquals(8, play());
    }

    @Test // first by name: page 2 is not yet laid out
    public void animationOfSelectLevelStartsOnAnUnsolvedLevel() throws Exception {
        MainGame.instance.setScreen(s);
        Level.instance.setLevel(7);
        MainGame.instance.setScreen(Level.instance);
        // The select is not shown here, yet selecting level 8 still resets the animation to frame
        // 0 at 215,306.
        s.selectLevel(8);
        assertEquals(0, field("animFrame"));
        assertEquals(215, field("animX"));
        assertEquals(306, field("animY"));
        MainGame.instance.setScreen(s);
        Game.frames(10);
        // After ten shown frames, selecting 8 and then 12 leaves animFrame at 8 and the selection
        // on 8.
        s.selectLevel(8);
        s.selectLevel(12);
        assertEquals(8, field("animFrame"));
        assertEquals(8, play());
    }
}
