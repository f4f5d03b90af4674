package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    // level 3: #..#.#...# / #ba#.#...# / #..Pa.a..# / ##..E#...# between wall rows; piece at (3, 3)
    private static GameBoard show(int i) {
        Game.launch();
        Level level = Level.instance;
        level.setLevel(i);
        level.returnScreen = LevelSelectScreen.instance;
        MainGame.instance.setScreen(level);
        return level.grid;
    }

    private static int px(int cell) {
        return cell * 42 + 21;
    }

    @Test
    public void runsSlidesRoutesAndSightFollowTheCellsAndTheOccupiedCell() {
        GameBoard g = show(2);
        assertEquals(38, g.scanRun(3, 3, 1, 0));
        assertEquals(-1, g.scanRun(3, 3, 0, -1));
        assertEquals(32, g.scanRun(1, 3, 1, 0));
        assertEquals(44, g.scanRun(4, 1, 0, 1));
        assertEquals(34, g.scanDiagonal(4, 1, 0, 1));
        assertEquals(34, g.scanDiagonal(3, 3, 1, 0));
        assertEquals(47, g.scanDiagonal(7, 1, 0, 1));
        assertEquals(-1, g.scanDiagonal(4, 1, 0, -1));
        assertTrue(g.canSlide(3, 3, 6, 3));
        assertTrue(g.canSlide(4, 1, 4, 4));
        assertFalse(g.canSlide(4, 1, 4, 5));
        assertFalse(g.canSlide(1, 3, 4, 3));
        assertFalse(g.canSlide(3, 3, 4, 4));
        assertFalse(g.canSlide(3, 3, 3, 3));
        Walker w = new Walker();
        assertTrue(GameBoard.canMove(w, 33, 14, 0));
        assertEquals(4, w.length);
        assertEquals(34, w.path[1]);
        assertEquals(24, w.path[2]);
        assertTrue(GameBoard.canMove(w, 33, 33, 0));
        assertEquals(0, w.length);
        assertFalse(GameBoard.canMove(w, 14, 33, 0));
        assertFalse(GameBoard.canMove(w, 33, 13, 0));
        assertTrue(GameBoard.canMove(w, 16, 27, 1));
        assertEquals(17, w.path[1]);
        assertTrue(GameBoard.canMove(w, 16, 27, 3));
        assertEquals(26, w.path[1]);
        assertTrue(GameBoard.checkPath(px(4), px(1), px(4), px(4)));
        assertTrue(GameBoard.checkPath(px(6), px(1), px(8) + 20, px(3)));
        assertFalse(GameBoard.checkPath(px(1), px(3), px(8), px(3)));
        assertFalse(GameBoard.checkPath(px(4), px(1), px(6), px(1)));
    }

    @Test
    public void eachTileIsTakenOnceAndTheLastOpensTheExit() throws Exception {
        GameBoard g = show(2);
        assertFalse(g.takeSlot(3, 3));
        assertTrue(g.takeSlot(1, 2));
        assertFalse(g.takeSlot(1, 2));
        assertTrue(g.takeSlot(2, 2));
        assertTrue(g.takeSlot(4, 3));
        assertEquals(-360, g.startTime);
        Level.tick = 7;
        assertTrue(g.takeSlot(6, 3));
        assertEquals(7, g.startTime);
        java.lang.reflect.Field text = Level.class.getDeclaredField("bannerText");
        text.setAccessible(true);
        assertEquals("EXIT OPEN", text.get(Level.instance).toString());
    }

    @Test
    public void triggerActivatesOnAFlaggedMoverReArmsAndCoolsDown() {
        GameBoard g = show(7);
        ThrottledScreen t = (ThrottledScreen) mojo.Entity.lookup(286).copy();
        t.start();
        Mover other = new Mover(), piece = new Mover();
        other.flags = 0x2050080;
        piece.flags = 0x200;
        t.onMessage(5, other);
        t.onMessage(4, piece);
        assertFalse(t.isActive());
        assertTrue(g.hasFlag(6, 1, 1));
        t.onMessage(5, piece);
        assertTrue(t.isActive());
        assertFalse(g.hasFlag(6, 1, 1));
        t.update();
        t.onMessage(5, piece);
        t.update();
        assertTrue(t.isActive());
        assertFalse(g.hasFlag(6, 1, 1));
        t.update();
        assertFalse(t.isActive());
        t.onMessage(5, piece);
        assertTrue(g.hasFlag(6, 1, 1));
    }
}
