/*
 * Static access to device services for the rest of the program. attach must run first: it stores
 * the activity that asset loading, connectivity checks and save files all go through, and it
 * records feature bits. The life-cycle hooks pause and resume music; save slots are plain files in
 * the app's private storage.
 */
package mojo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.brinevio.evac.game.BillingClient;
import net.brinevio.evac.game.BillingService;
import net.brinevio.evac.game.Sha1Digest;

/**
 * The device: settings, files, network, billing and the activity's life cycle.
 */
public class Platform {
    public static Activity activity;
    /**
     * Percentages per channel; Music reads channel 0. Indexes other than 0 and 1 throw.
     */
    static final int[] volumes = {100, 100};
    /** Bit n set means feature n: 2 a TV without touch, 6 a vibrator. */
    public static int features;
    static long firstRun;
    static String deviceId = "";

    public void attach(GameActivity activity) {
        Platform.activity = activity;
        PackageManager pm = activity.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            // Feature bit 2.
            features |= 1 << 2;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Feature bit 6.
            features |= 1 << 6;
        }
    }

    public GameView createView(GameActivity activity) {
        return new GameView(activity);
    }

    public void onResume() {
        Music.suspend(false);
    }

    public void onPause() {
        Music.suspend(true);
    }

    public int getSource(MotionEvent event) {
        return event.getSource();
    }

    public static int getVolume(int channel) {
        return volumes[channel];
    }

    public static void setVolume(int channel, int volume) {
        volumes[channel] = volume;
    }

    public static boolean hasFeature(int feature) {
        // For example, features 0x44 has bits 2 and 6 set, so hasFeature(2) and hasFeature(6) are
        // true.
        return (features & 1 << feature) != 0;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String deviceId() {
        return deviceId;
    }

    public static long firstRunTime() {
        return firstRun;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void post(Runnable r) {
        // The runnable runs later on the main thread, the same thread as the frame loop, never
        // inside this call.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static BillingService getBilling() {
        return BillingClient.getInstance();
    }

    public static void copyArray(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static boolean stringsEqual(String a, String b) {
        // Two nulls count as equal; null and a string do not.
        return a == null ? b == null : a.equals(b);
    }

    public static byte[] hash(byte[] data, int offset, int length) {
        // A new Sha1Digest is made for each call, so concurrent calls share no state.
        Sha1Digest digest = new Sha1Digest();
        digest.update(data, offset, length);
        return digest.digest();
    }

    public static Music loadMusic(int id, String path) {
        return new Music(path);
    }

    private static File slotFile(int slot) {
        // Slot N is the file "slotN" in the app's private files directory.
        return new File(activity.getFilesDir(), "slot" + slot);
    }

    /** The stored bytes of the slot, or null when there are none. */
    public static byte[] readSlot(int slot) {
        File f = slotFile(slot);
        if (!f.exists()) {
            return null;
        }
        try {
            // The buffer is sized from the file's length when the read begins.
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            int n = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // If the stream ends early, the rest of the buffer stays zero.
                if (r < 0) break;
                n += r;
            }
            in.close();
            return data;
        } catch (java.io.IOException e) {
            // A read error is reported the same way as a missing slot.
            return null;
        }
    }

    public static void writeSlot(int slot, byte[] data, int offset, int length) {
        try {
            // Opening the stream truncates the file, so each write replaces the whole slot.
            FileOutputStream out = new FileOutputStream(slotFile(slot));
            out.write(data, offset, length);
            out.close();
        } catch (java.io.IOException e) {
            // A failed write is only logged; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
