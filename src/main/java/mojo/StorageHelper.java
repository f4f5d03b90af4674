/*
 * Keeps Platform's two volumes, first run time and device id in the private settings preferences:
 * load fills the Platform fields, using defaults for keys not yet stored, and save writes them
 * back.
 */
package mojo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 */
public final class StorageHelper {
    private StorageHelper() {
    }

    public static void load(Context context) {
        SharedPreferences p = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Platform.volumes[0] = p.getInt("volume0", 100);
        Platform.volumes[1] = p.getInt("volume1", 100);
        Platform.firstRun = p.getLong("firstRun", System.currentTimeMillis());
        // The random id and the current time are made on every load but used only when their key
        // is absent.
        Platform.deviceId = p.getString("deviceId", UUID.randomUUID().toString());
        // Kept at once: the saves are keyed by the device id, and a new first run time must stay.
        save(context);
    }

    public static void save(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("volume0", Platform.volumes[0])
                .putInt("volume1", Platform.volumes[1])
                .putLong("firstRun", Platform.firstRun)
                .putString("deviceId", Platform.deviceId)
                .apply();
    }
}
