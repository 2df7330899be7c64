/*
 * Receives the result of an audio download and, when a non-empty local path arrives, posts an
 * AudioPlayRunnable onto the row's SVGA view so playback is toggled from that view's message
 * queue.
 */
package app.editinfo2;

import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import app.download.DownloadCallback;
import download.DownloadResult;

import android.text.TextUtils;

import com.app.svga.SVGAImageView;
import com.sylevik.editinfo.R;

public class AudioDownloadCallback implements DownloadCallback {
    public final AudioPlayer player;
    public final BaseViewHolder holder;
    public AudioDownloadCallback(EditInfoAdapter context, BaseViewHolder holder, AudioPlayer audioPlayer){
        this.holder = holder;
        player = audioPlayer ;
    }
    @Override
    public void onFileLoaded(String filePath, DownloadResult result) {
        // An empty path means nothing usable was downloaded, so playback is not attempted.
        if(!TextUtils.isEmpty(filePath)){
            SVGAImageView svga = (SVGAImageView) holder.findView(R.id.svga);
            // A row whose layout lacks the SVGA view is skipped.
            if(svga == null){
                return ;
            }
            svga.post(new AudioPlayRunnable(this,svga,filePath));
        }
    }
}
