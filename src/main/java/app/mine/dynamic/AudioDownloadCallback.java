/*
 * Starts audio playback for one list row once its clip has been downloaded. On a non-empty address
 * it looks up the row's animation and audio icon views. It then posts an AudioPlayRunnable onto
 * the animation view, so the adapter's playback switch runs on the UI thread. The adapter, holder
 * and player are only kept here to hand on to that runnable.
 */
package app.mine.dynamic;

import android.text.TextUtils;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import download.DownloadCallback;
import download.DownloadResult;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.sylevik.m.dynamiclist.R;

public class AudioDownloadCallback implements DownloadCallback {

    public final MineDynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(MineDynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String address, DownloadResult result) {
        // An empty address gives nothing to play, so the row keeps its current look and no
        // runnable is posted.
        if (!TextUtils.isEmpty(address)) {
            SVGAImageView svga = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView iv = (AnsenImageView) holder.findView(R.id.iv_audio);
            svga.post(new AudioPlayRunnable(this, address, svga, iv));
        }
    }
}
