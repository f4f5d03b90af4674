/*
 * Tests save slots at three levels. MainGame.load must bring back progress, volumes and flags
 * after a fresh start. SaveManager must accept only slots whose 8-byte header matches, made of a
 * 64207 magic short, a length short and a checksum of the bytes after the header. Byte 8 selects
 * the layout, and old layout 4 must still load. StorageHelper must keep the platform settings.
 * put() writes slots unencrypted, so the tests can build any layout byte by byte.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import mojo.Game;
import mojo.Platform;
import mojo.StorageHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    // A fresh start in this JVM: load() reruns only with its guard cleared (the round trip also renews the level select and volume 0).
    static void reload() throws Exception {
        Field f = MainGame.class.getDeclaredField("loaded");
        f.setAccessible(true);
        f.set(null, false);
    }

    /**
     * Reserves the 8 header bytes that put() fills in, then writes the layout byte at offset 8.
     */
    static DataStream begin(int slotByte) {
        DataStream d = new DataStream(64);
        d.seek(8);
        d.writeByte(slotByte);
        return d;
    }

    // Writes d as a plain (unencrypted) slot 0 with a valid header.
    static void put(DataStream d) {
        int n = d.position();
        d.rewind();
        d.writeShort(64207);
        d.writeShort(n);
        // The checksum covers bytes 8 to n. For begin(3) plus one int, n is 13 and 5 bytes are
        // summed.
        d.writeInt(Base64.checksum(d.bytes(), 8, n - 8));
        Platform.writeSlot(0, d.bytes(), 0, n);
    }

    /**
     * Reads the select's solved mask from offset 2 of its saved form.
     */
    static long solvedMask() {
        DataStream d = new DataStream(19);
        LevelSelectScreen.instance.save(d);
        d.seek(2);
        return d.readLong();
    }

    @Test
    public void progressVolumesAndFlagsSurviveAFreshStart() throws Exception {
        reload();
        Game.launch();
        Level.instance.completedMask = 3;
        Level.instance.levelScores[1] = 800;
        Level.instance.totalScore = 800;
        LevelSelectScreen.instance.onCompleted();
        // Clears bits 2 and 4. The later getFlag(0x34) is false and getFlag(1) is true, so those
        // bits stay cleared while bit 0 stays set.
        MainGame.instance.setFlag(0x14, false);
        Game.tap(440, 330);
        Platform.setVolume(0, 30);
        Game.key(4); // KEYCODE_BACK: leaving the options applies the music volume
        Game.controller.pause();
        // Pausing the controller writes the save, and savedTime records when.
        long saved = SaveManager2.instance.savedTime();
        assertTrue(saved > 0);

        reload();
        // A new select replaces the old one so that its finished state can only come from the
        // reloaded save.
        LevelSelectScreen.instance = new LevelSelectScreen();
        Platform.setVolume(0, 100);
        Game.launch();
        assertEquals(3, Level.instance.completedMask);
        assertEquals(800, Level.instance.levelScores[1]);
        assertEquals(800, Level.instance.totalScore);
        assertTrue(LevelSelectScreen.instance.isFinished());
        assertEquals(30, Platform.getVolume(0));
        assertFalse(MainGame.instance.getFlag(0x34));
        assertTrue(MainGame.instance.getFlag(1));
        // Loading does not rewrite the save, since the stored time is unchanged.
        assertEquals(saved, SaveManager2.instance.savedTime());
    }

    @Test
    public void saveManagerRejectsBrokenSlotsAndReadsPlainOnes() {
        Platform.activity = Robolectric.setupActivity(android.app.Activity.class);
        SaveManager sm = new SaveManager(1024);
        // sm.load returns the stream positioned just after the layout byte and records that byte
        // in sm.slot. SaveManager's own save writes layout 5.
        DataStream d = begin(3);
        d.writeInt(9);
        put(d);
        byte[] plain = Platform.readSlot(0);
        assertEquals(9, sm.load(0).readInt());
        assertEquals(3, sm.slot);
        sm.beginWrite().writeInt(7);
        sm.save(0);
        byte[] good = Platform.readSlot(0);
        assertEquals(7, sm.load(0).readInt());
        assertEquals(5, sm.slot);
        // Every broken copy must give null and sm.slot -1. The copies are cut short, all zeros, a
        // changed magic, and a changed payload byte.
        byte[][] bad = {Arrays.copyOf(plain, 7), new byte[good.length + 1], good.clone(), good.clone()};
        bad[0][3] = 7; // short, though its header claims no more
        bad[2][0] ^= 1; // magic
        bad[3][9] ^= 1; // payload: checksum
        for (byte[] b : bad) {
            Platform.writeSlot(0, b, 0, b.length);
            assertNull(sm.load(0));
            assertEquals(-1, sm.slot);
        }
    }

    @Test
    public void loadRestoresOlderSavesAndResetsProgressOnMissingOrBrokenSlots() throws Exception {
        reload();
        Game.launch();
        DataStream d = begin(4);
        d.writeInt(20);
        d.writeInt(30);
        // 1 ^ 0x20 is 0x21, the flags.
        d.writeInt(1 ^ 0x20);
        d.writeLong(3);
        d.writeInt(0);
        d.writeShort(0);
        d.writeShort(2);
        d.writeLong(6);
        d.writeLong(0);
        d.writeByte(0);
        put(d);
        reload();
        // Layout 4 restores the mask 3 and the solved mask 6, and flag 0x10 reads as set.
        MainGame.instance.load();
        assertEquals(3, Level.instance.completedMask);
        assertEquals(6, solvedMask());
        assertTrue(MainGame.instance.getFlag(0x10));

        // With no slot file, loading resets the solved mask to 0.
        new File(Platform.activity.getFilesDir(), "slot0").delete();
        reload();
        MainGame.instance.load();
        assertEquals(0, solvedMask());

        // This layout 5 slot ends right after the mask. The completed mask is reset, yet the
        // volumes and flags written before it are kept.
        d = begin(5);
        d.writeInt(40);
        d.writeInt(50);
        d.writeInt(1 ^ 0x20);
        d.writeLong(3);
        put(d);
        reload();
        MainGame.instance.load();
        assertEquals(0, Level.instance.completedMask);
        assertEquals(40, Platform.getVolume(0));
        assertEquals(50, Platform.getVolume(1));
        assertTrue(MainGame.instance.getFlag(1));
        assertFalse(MainGame.instance.getFlag(0x10));
    }

    @Test
    public void storageHelperKeepsThePlatformSettings() {
        Context c = RuntimeEnvironment.getApplication();
        StorageHelper.load(c);
        // The device id and first-run time stay the same across repeated loads.
        String id = Platform.deviceId();
        long first = Platform.firstRunTime();
        StorageHelper.load(c);
        assertEquals(id, Platform.deviceId());
        assertEquals(first, Platform.firstRunTime());
        // A saved volume must outlast a later in-memory change and come back on load.
        Platform.setVolume(1, 40);
        StorageHelper.save(c);
        Platform.setVolume(1, 100);
        StorageHelper.load(c);
        assertEquals(40, Platform.getVolume(1));
        assertEquals(id, Platform.deviceId());
    }
}
