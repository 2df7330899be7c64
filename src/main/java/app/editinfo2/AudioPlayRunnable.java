package app.editinfo2;

import com.app.svga.SVGAImageView;
import com.sylevik.editinfo.R;

public class AudioPlayRunnable implements Runnable {
    public final AudioDownloadCallback audioDownloadCallback;
    public final SVGAImageView svga;
    public final String filePath;

    public AudioPlayRunnable(AudioDownloadCallback audioDownloadCallback, SVGAImageView svga, String filePath){
        this.audioDownloadCallback = audioDownloadCallback;
        this.svga = svga;
        this.filePath = filePath;
    }
    @Override
    public void run() {

        if(audioDownloadCallback.player.isPlaying()){
            audioDownloadCallback.player.stop();
        }else{
            audioDownloadCallback.player.play(svga.getContext(), "file://"+filePath, svga, "icon_editinfo_audiotag.svga");
        }

        // Runs after either branch, so the start icon is reset whether playback was stopped or
        // begun.
        audioDownloadCallback.player.setStartIcon(R.mipmap.icon_audiotag_start_hy);
    }
}
