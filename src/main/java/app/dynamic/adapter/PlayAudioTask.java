/*
 * Runs on the UI thread once a clip is downloaded and moves the adapter's playing state to the
 * tapped row. It resets the old row's animation, records this row as currentHolder and
 * playingPosition, then starts the shared player on the local file using this row's views.
 */
package app.dynamic.adapter;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class PlayAudioTask implements Runnable {
    public final AudioDownloadCallback callback;
    public final String audioPath;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public PlayAudioTask(AudioDownloadCallback callback, String audioPath, SVGAImageView svgaView, AnsenImageView iv_audio) {
        this.callback = callback;
        this.audioPath = audioPath;
        this.svgaView = svgaView;
        this.imageView = iv_audio;
    }

    @Override
    public void run() {
        // The reset must come before currentHolder is reassigned, or the new row would be reset
        // instead of the old one.
        callback.adapter.resetAudioView();
        callback.adapter.currentHolder = callback.holder;
        // The position is read when the task runs, not when the row was tapped.
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        MLog.d("zyc", "playAudioAndSvga:nowPlayPosition-->" + callback.adapter.playingPosition);
        callback.audioPlayer.play(callback.adapter.context2, "file://" + audioPath,
                svgaView, imageView, "dynamic_audio_play.svga");
    }
}
