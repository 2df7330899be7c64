/*
 * Lazily created singleton around one MediaPlayer for asset sounds. play stops and releases the
 * current player first, so at most one sound is held, then opens the asset through the context in
 * RuntimeData, prepares synchronously and starts. Every method is synchronized on the instance, so
 * play and stop from different threads don't interleave.
 */
package audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.app.model.RuntimeData;
import com.app.util.MLog;

/** Plays one bundled sound (an asset) at a time, e.g. the music while a match is searched. */
public final class AudioManager2 {
    private static AudioManager2 instance;
    private MediaPlayer player;

    private AudioManager2() {
    }

    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    /** streamType is an AudioManager stream (e.g. 2 ring, 3 music). */
    public synchronized void play(String asset, boolean loop, int streamType) {
        // The old sound stops even when the new one then can't be played, e.g. while no context is
        // set.
        stop();
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.setLooping(loop);
            mp.prepare();
            mp.start();
            // Assigned only after start succeeds, so after a failure player stays null and stop
            // has nothing to do.
            player = mp;
        } catch (Exception e) {
            MLog.e("AudioManager2", "can't play " + asset + ": " + e);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states where stopping isn't allowed; the
                // player is released either way.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public synchronized void release() {
        stop();
    }
}
