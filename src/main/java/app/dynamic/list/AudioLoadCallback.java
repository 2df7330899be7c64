/*
 * Receives the result of an audio download started by DynamicAdapter.downloadAudio. When it gets a
 * non-empty local path, it hands playback to an AudioPlayRunnable posted on the row's animation
 * view.
 */
package app.dynamic.list;

import download.DownloadCallback;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.sylevik.m.dynamiclist_auth.R;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.DownloadResult;

public class AudioLoadCallback implements DownloadCallback {
    public final DynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioLoadCallback(DynamicAdapter dynamicAdapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = dynamicAdapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String path, DownloadResult result) {
        // A null or empty path means there is no file to play, so the row's icon and animation are
        // left as they are.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView audioIcon = (AnsenImageView) holder.findView(R.id.iv_audio);
            // Posting to the view queues the playback work on that view's UI thread, whichever
            // thread delivered the download result.
            svgaView.post(new AudioPlayRunnable(this, path, svgaView, audioIcon));
        }
    }
}
