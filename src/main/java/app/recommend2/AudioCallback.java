/*
 * Receives the result of an audio download. When it reports a local file path, it looks up the
 * row's animation and icon views and posts a PlayRunnable to the animation view, so playback
 * starts from that view's UI-thread queue.
 */
package app.recommend2;

import download.DownloadCallback;
import download.DownloadResult;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.sylevik.recommend_hy.R;

/**
 * 音频下载回调：播放音频，处理 SVGA 状态和 UI 更新回调。
 */
public class AudioCallback implements DownloadCallback {
    public final RecommendAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer player;

    public AudioCallback(RecommendAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void onDownloaded(String localPath, DownloadResult result) {
        // An empty path means there is no file to play, so nothing is posted.
        if (!TextUtils.isEmpty(localPath)) {
            final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            final AnsenImageView image = (AnsenImageView) holder.findView(R.id.iv_audio);
            svgaImageView.post(new PlayRunnable(this, svgaImageView, localPath, image));
        }
    }
}
