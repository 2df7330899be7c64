/*
 * Runs on the UI thread once a clip has downloaded. It first restores the previously playing row,
 * then records this row's holder and adapter position in the adapter, then plays the local file
 * together with its play animation.
 */
package app.recommend2;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class PlayRunnable implements Runnable {
    public final AudioCallback callback;
    public final SVGAImageView svgaView;
    public final String path;
    public final AnsenImageView audioIconView;

    public PlayRunnable(AudioCallback callback, SVGAImageView svgaView, String path, AnsenImageView audioIconView) {
        this.callback = callback;
        this.svgaView = svgaView;
        this.path = path;
        this.audioIconView = audioIconView;
    }

    @Override
    public void run() {
        // This must run before the adapter's holder is overwritten below, or the old row would
        // keep its playing animation.
        callback.adapter.resetPlayingView();

        callback.adapter.holder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.player.playSvga(
                svgaView.getContext(), "file://" + path,
                svgaView, audioIconView,
                "dynamic_audio_play.svga"
        );
    }
}
