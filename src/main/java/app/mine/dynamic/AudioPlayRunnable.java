/*
 * Switches the adapter's single audio playback to one row after its clip has downloaded. It reads
 * and writes the adapter's playingHolder and nowPlayPosition, then passes the local file, the
 * row's animation view and its icon to the shared player.
 */
package app.mine.dynamic;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class AudioPlayRunnable implements Runnable {

    public final AudioDownloadCallback callback;
    public final String audioPath;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioIcon;

    public AudioPlayRunnable(AudioDownloadCallback callback, String audioPath, SVGAImageView svgaView, AnsenImageView audioIcon) {
        this.callback = callback;
        this.audioPath = audioPath;
        this.svgaView = svgaView;
        this.audioIcon = audioIcon;
    }

    @Override
    public void run() {
        // The reset must run before playingHolder is replaced, so that it clears the previous
        // row's animation and icon rather than the new row's.
        callback.adapter.resetAudioPlayState();
        callback.adapter.playingHolder = callback.holder;
        callback.adapter.nowPlayPosition=callback.holder.getAdapterPosition();
        MLog.d("lqs","playAudioAndSvga:nowPlayPosition-->"+callback.adapter.nowPlayPosition);
        // The downloaded path is turned into a file URI, and the named SVGA animation plays in the
        // row while the clip plays.
        callback.audioPlayer.play(callback.adapter.context6, "file://" + audioPath, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
