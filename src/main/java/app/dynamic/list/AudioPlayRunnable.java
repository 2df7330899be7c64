/*
 * Runs on the UI thread once an audio file is on disk. It makes this callback's row the adapter's
 * playing row and starts the player with the local file and that row's SVGA animation.
 */
package app.dynamic.list;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioLoadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioIcon;

    public AudioPlayRunnable(AudioLoadCallback audioLoadCallback, String s, SVGAImageView svgaView, AnsenImageView audioIcon) {
        this.callback = audioLoadCallback;
        this.path = s;
        this.svgaView = svgaView;
        this.audioIcon = audioIcon;
    }

    @Override
    public void run() {
        // This must run before setCurrentHolder. stopAudioAnimation acts on the adapter's
        // currentHolder, so calling it first resets the previously playing row rather than the new
        // one.
        callback.adapter.stopAudioAnimation();

        DynamicAdapter.setCurrentHolder(callback.adapter, callback.holder);
        DynamicAdapter.setPlayingPosition(callback.adapter, callback.holder.getAdapterPosition());
        callback.audioPlayer.play(DynamicAdapter.getContext(callback.adapter), "file://" + path, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
