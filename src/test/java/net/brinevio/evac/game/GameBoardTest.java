/*
 * Tests the board of a launched game: show sets a level on Level.instance and makes it the screen,
 * using show(2) for the level drawn below and show(7) for the trigger test. The tests then check
 * the board's answers: runs, diagonals, slides, routes and pixel paths, slot taking and the exit
 * banner, occupancy after a turned move, and a trigger's cool-down.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    // level 3: #..#.#...# / #ba#.#...# / #..Pa.a..# / ##..E#...# between wall rows, at cell (5, 4) of
    // the 21-cell-wide board; piece at (8, 7)
    private static GameBoard show(int i) {
        Game.launch();
        Level level = Level.instance;
        level.setLevel(i);
        // Set so the level has a screen to return to.
        level.returnScreen = LevelSelectScreen.instance;
        MainGame.instance.setScreen(level);
        return level.grid;
    }

    private static int px(int cell) {
        // The pixel centre of a cell, the same mapping Tile.load uses: cell 9 is 399.
        return cell * 42 + 21;
    }

    @Test
    public void runsSlidesRoutesAndSightFollowTheCellsAndTheOccupiedCell() {
        GameBoard g = show(2);
        // Cell indices read as y * 21 + x: 160 is (13, 7), the last cell before the wall going
        // right from the piece at (8, 7); -1 means no cell.
        assertEquals(160, g.scanRun(8, 7, 1, 0));
        assertEquals(-1, g.scanRun(8, 7, 0, -1));
        // 154 is (7, 7): the piece at (8, 7) stops a run from (6, 7).
        assertEquals(154, g.scanRun(6, 7, 1, 0));
        assertEquals(177, g.scanRun(9, 5, 0, 1));
        // 156 is (9, 7).
        assertEquals(156, g.scanDiagonal(9, 5, 0, 1));
        assertEquals(156, g.scanDiagonal(8, 7, 1, 0));
        assertEquals(180, g.scanDiagonal(12, 5, 0, 1));
        assertEquals(-1, g.scanDiagonal(9, 5, 0, -1));
        assertTrue(g.canSlide(8, 7, 11, 7));
        assertTrue(g.canSlide(9, 5, 9, 8));
        assertFalse(g.canSlide(9, 5, 9, 9));
        assertFalse(g.canSlide(6, 7, 9, 7));
        assertFalse(g.canSlide(8, 7, 9, 8));
        assertFalse(g.canSlide(8, 7, 8, 7));
        Walker w = new Walker();
        // 155 to 114 is (8, 7) to (9, 5); the route 155, 156, 135, 114 steps right and then up
        // twice, four cells counting both ends.
        assertTrue(GameBoard.canMove(w, 155, 114, 0));
        assertEquals(4, w.length);
        assertEquals(156, w.path[1]);
        assertEquals(135, w.path[2]);
        // A route to its own cell has length 0.
        assertTrue(GameBoard.canMove(w, 155, 155, 0));
        assertEquals(0, w.length);
        assertFalse(GameBoard.canMove(w, 114, 155, 0));
        assertFalse(GameBoard.canMove(w, 155, 113, 0));
        // From 116 (11, 5) to 138 (12, 6), the last argument picks the first step: 1 goes right to
        // 117, 3 goes down to 137.
        assertTrue(GameBoard.canMove(w, 116, 138, 1));
        assertEquals(117, w.path[1]);
        assertTrue(GameBoard.canMove(w, 116, 138, 3));
        assertEquals(137, w.path[1]);
        assertTrue(GameBoard.checkPath(px(9), px(5), px(9), px(8)));
        // px(13) + 20 is 587, still below 588 where cell 14 starts, so this path ends in cell 13.
        assertTrue(GameBoard.checkPath(px(11), px(5), px(13) + 20, px(7)));
        assertFalse(GameBoard.checkPath(px(6), px(7), px(13), px(7)));
        assertFalse(GameBoard.checkPath(px(9), px(5), px(11), px(5)));
    }

    @Test
    public void eachTileIsTakenOnceAndTheLastOpensTheExit() throws Exception {
        GameBoard g = show(2);
        // The piece's own cell is not a slot to take.
        assertFalse(g.takeSlot(8, 7));
        assertTrue(g.takeSlot(6, 6));
        assertFalse(g.takeSlot(6, 6));
        assertTrue(g.takeSlot(7, 6));
        assertTrue(g.takeSlot(9, 7));
        // startTime keeps this value until the last slot is taken.
        assertEquals(-360, g.startTime);
        // Level.tick is set so the time at which the exit opens is known.
        Level.tick = 7;
        assertTrue(g.takeSlot(11, 7));
        assertEquals(7, g.startTime);
        java.lang.reflect.Field text = Level.class.getDeclaredField("bannerText");
        text.setAccessible(true);
        assertEquals("EXIT OPEN", text.get(Level.instance).toString());
        // the banner stays while it shows and fades out, and goes after
        java.lang.reflect.Field banner = Level.class.getDeclaredField("banner");
        banner.setAccessible(true);
        // 60 frames in the banner still shows; after 120 it is gone.
        Game.frames(60);
        assertNotNull(banner.get(Level.instance));
        Game.frames(60);
        assertNull(banner.get(Level.instance));
    }

    @Test
    public void aPieceTurnedMidMoveHoldsOnlyItsNewTarget() throws Exception {
        GameBoard g = show(2);
        java.lang.reflect.Field f = Level.class.getDeclaredField("player");
        f.setAccessible(true);
        PlayerPiece p = (PlayerPiece) f.get(Level.instance);
        // Moves toward (11, 7), then after one frame turns back toward (6, 7).
        p.moveTo(11, 7);
        Game.frames(1);
        p.moveTo(6, 7);
        Game.frames(30);
        // Neither the abandoned target nor the starting cell stays occupied.
        assertNull(g.getOccupant(11, 7));
        assertNull(g.getOccupant(8, 7));
        assertSame(p, g.getOccupant(6, 7));
    }

    @Test
    public void triggerActivatesOnAFlaggedMoverReArmsAndCoolsDown() {
        GameBoard g = show(7);
        // Entity 286 is copied, so the test works on its own trigger.
        ThrottledScreen t = (ThrottledScreen) mojo.Entity.lookup(286).copy();
        t.start();
        Mover other = new Mover(), piece = new Mover();
        other.flags = 0x2050080;
        piece.flags = 0x200;
        // Message 5 from a mover that lacks the piece's 0x200 bit, and message 4 from the piece,
        // both leave the trigger idle.
        t.onMessage(5, other);
        t.onMessage(4, piece);
        assertFalse(t.isActive());
        assertTrue(g.hasFlag(10, 4, 1));
        // Message 5 from the piece activates it and clears flag 1 at (10, 4).
        t.onMessage(5, piece);
        assertTrue(t.isActive());
        assertFalse(g.hasFlag(10, 4, 1));
        t.update();
        // During the cool-down a further message changes nothing; after the third update the
        // trigger is idle again.
        t.onMessage(5, piece);
        t.update();
        assertTrue(t.isActive());
        assertFalse(g.hasFlag(10, 4, 1));
        t.update();
        assertFalse(t.isActive());
        // Once idle, a message from the piece acts again and the flag is back at (10, 4).
        t.onMessage(5, piece);
        assertTrue(g.hasFlag(10, 4, 1));
    }
}
