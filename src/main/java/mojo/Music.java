/*
 * Plays one audio asset through a prepared MediaPlayer at the current music volume. A static list
 * holds every track that has been told to play, so the Platform life-cycle hooks can pause and
 * restart them all together. A track whose asset fails to open keeps a null player and takes part
 * in the bookkeeping without sound.
 */
package mojo;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * A looping or one-shot sound track played from the assets at the music volume.
 */
public class Music {
    /**
     * Tracks the game wants playing, silent ones included; suspend walks this list.
     */
    private static final ArrayList<Music> playing = new ArrayList<Music>();
    private MediaPlayer player;

    Music(String path) {
        try {
            AssetFileDescriptor fd = Platform.activity.getAssets().openFd(path);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor is closed once its offset and length are handed to the player.
            fd.close();
            player.prepare();
        } catch (Exception e) {
            // A track that cannot be played stays silent; the game goes on.
            player = null;
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void play() {
        if (!playing.contains(this)) {
            // The track is listed even without a player, so isPlaying reports true for it.
            playing.add(this);
        }
        if (player != null) {
            // The volume is read from channel 0 when play is called, so a later volume change does
            // not reach a track already playing.
            float v = Platform.getVolume(0) / 100f;
            player.setVolume(v, v);
            player.start();
        }
    }

    public void pause() {
        // The player is only paused when the track was listed, so pausing twice is harmless.
        if (playing.remove(this) && player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return playing.contains(this);
    }

    /** Holds every playing track while the activity is paused, and goes on with them after. */
    static void suspend(boolean paused) {
        // The list is left unchanged, so the same tracks restart on resume.
        for (Music m : playing) {
            if (m.player != null) {
                if (paused) {
                    m.player.pause();
                } else {
                    m.player.start();
                }
            }
        }
    }
}
