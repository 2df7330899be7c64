/*
 * Receives a finished voice download for one quick-reply row and starts playback for it. A
 * non-empty local path is handed to AudioPlayRunnable together with the row's animation view and
 * icon view. An empty path does nothing.
 */
package quickreply;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.DownloadCallback;
import download.DownloadResult;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.chat.topicgroup.R;

public class AudioDownloadCallback implements DownloadCallback {
    public final QuickVoiceReplyAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(QuickVoiceReplyAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String path, DownloadResult downloadResult) {
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            // View.post runs playback on the UI thread, where the row's views may be changed.
            svgaView.post(new AudioPlayRunnable(this, path, svgaView, imageView));
        }
    }

}
