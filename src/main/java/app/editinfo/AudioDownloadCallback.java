/*
 * Receives the finished download of the profile voice clip. If a local path came back, it posts
 * playback onto the row's svga view, so the shared AudioPlayer is driven on the UI thread.
 */
package app.editinfo;

import app.adapter.BaseViewHolder;

import android.text.TextUtils;

import audio.AudioPlayer;

import download.DownloadCallback;

import download.DownloadResult;

import com.app.svga.SVGAImageView;
import com.sylevik.editinfo.auth.R;

public class AudioDownloadCallback implements DownloadCallback{

    final AudioPlayer player;
    private final BaseViewHolder holder;
    public AudioDownloadCallback(EditInfoAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.holder=holder;
        this.player=audioPlayer;
    }

    @Override
    public void onDownloaded(String path, DownloadResult result) {
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView view=(SVGAImageView)holder.findView(R.id.svga);
            // If the holder has no svga view, there is nothing to animate or post to, so the
            // download is dropped.
            if(view==null){
                return ;
            }
            view.post(new AudioPlayRunnable(this,view,path));
        }
    }
}
