package mojo;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * A looping or one-shot sound track played from the assets at the music volume.
 */
public class Music {
    private MediaPlayer player;
    private boolean playing;

    Music(String path) {
        try {
            AssetFileDescriptor fd = Platform.activity.getAssets().openFd(path);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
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
        playing = true;
        if (player != null) {
            float v = Platform.getVolume(0) / 100f;
            player.setVolume(v, v);
            player.start();
        }
    }

    public void pause() {
        if (playing && player != null) {
            player.pause();
        }
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
