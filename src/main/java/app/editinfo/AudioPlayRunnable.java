/*
 * Toggles the voice clip on the UI thread: it stops the callback's player if it is already
 * playing, and otherwise plays the downloaded file with the svga animation on the given view.
 */
package app.editinfo;

import com.app.svga.SVGAImageView;
import com.sylevik.editinfo.auth.R;

public class AudioPlayRunnable implements Runnable{
    private final AudioDownloadCallback callback;
    private final String path;
    private final SVGAImageView view;
    public AudioPlayRunnable(AudioDownloadCallback callback, SVGAImageView view, String path) {
        this.callback=callback;
        this.view=view;
        this.path=path;
    }

    @Override
    public void run() {

        if (callback.player.isPlaying()) {
            callback.player.stop();
        } else {
            callback.player.play(view.getContext(), "file://" + path, view, "icon_editinfo_audiotag.svga");
        }

        // This runs after either branch, so the start icon is reset both on stop and on play.
        callback.player.setStartIcon(R.mipmap.icon_audiotag_start_sylevik);
    }
}
