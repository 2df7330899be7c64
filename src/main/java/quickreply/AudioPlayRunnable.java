/*
 * Plays a downloaded voice clip in one row after clearing whichever row played before.
 */
package quickreply;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioDownloadCallback callback;
    public final String filePath;
    public final SVGAImageView svgaView;
    public final AnsenImageView iconView;

    public AudioPlayRunnable(AudioDownloadCallback callback, String filePath, SVGAImageView svgaView, AnsenImageView iconView) {
        this.callback = callback;
        this.filePath = filePath;
        this.svgaView = svgaView;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        callback.adapter.resetPlayState();
        callback.adapter.setCurrentHolder(callback.holder);
        callback.adapter.setCurrentPosition(callback.holder.getAdapterPosition());
        callback.audioPlayer.play(callback.adapter.getContext(), "file://" + filePath, svgaView, iconView, "dynamic_audio_play.svga");
    }
}
