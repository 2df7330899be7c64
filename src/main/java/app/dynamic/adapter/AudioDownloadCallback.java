/*
 * Takes the local path of a downloaded voice clip for one list row and starts its playback. The
 * adapter creates one for each tap on a row's audio container, carrying that row's holder and the
 * shared player. onDownloaded ignores an empty path, looks up the row's animation and icon views,
 * and hands them to a PlayAudioTask.
 */
package app.dynamic.adapter;

import android.text.TextUtils;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.DownloadCallback;
import download.DownloadResult;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.sylevik.m.dynamiclist_auth.R;

public class AudioDownloadCallback implements DownloadCallback {
    public final BaseViewHolder holder;
    public final DynamicListAdapter adapter;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(DynamicListAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String audioPath, DownloadResult result) {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
        // Posting through the view runs the reset and playback on the UI thread, whatever thread
        // delivered the download result.
        svgaImageView.post(new PlayAudioTask(this, audioPath, svgaImageView, imageView));
    }

}
