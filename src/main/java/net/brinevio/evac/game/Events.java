/*
 * Loads each sound lazily the first time it is played and caches its pool id, so init must run
 * before any load or play.
 */
package net.brinevio.evac.game;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Sound effects by id, from assets/sounds/<id>.wav, at the sound volume (Platform volume 1).
 */
public final class Events
{
    private static SoundPool pool;
    private static SparseIntArray loaded;

    public static void init()
    {
        // At most 4 sounds play at once.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        loaded = new SparseIntArray();
    }

    /**
     * A sound that cannot be read keeps the id 0 and plays as silence.
     */
    public static void loadSound(int id)
    {
        int sound = 0;
        try
        {
            AssetFileDescriptor fd = mojo.Platform.activity.getAssets().openFd("sounds/" + id + ".wav");
            sound = pool.load(fd, 1);
            fd.close();
        }
        catch (java.io.IOException e)
        {
            e.printStackTrace();
        }
        // Storing 0 as well means a missing file is tried only once.
        loaded.put(id, sound);
    }

    public static void playClick()
    {
        playSound(87);
    }

    public static void playSound(int id)
    {
        playSound(id, 1);
    }

    public static void playSound(int id, int priority)
    {
        if (loaded.indexOfKey(id) < 0)
            loadSound(id);
        // The 0-100 volume becomes a 0-1 gain, so 50 gives 0.5; a gain of 0 or a failed load skips
        // playing, and the sound never loops.
        float volume = mojo.Platform.getVolume(1) / 100f;
        int sound = loaded.get(id);
        if (sound > 0 && volume > 0)
            pool.play(sound, volume, volume, priority, 0, 1f);
    }
}
