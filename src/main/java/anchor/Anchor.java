package anchor;

import android.view.SurfaceView;

import com.app.model.CustomerCallback;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.IVideoSink;

/**
 * The broadcaster's beauty camera: the camera picture goes through the beauty filter before it is
 * shown and sent.
 */
public interface Anchor {
    /** A view the filtered camera picture can be drawn into (an IVideoSink). */
    SurfaceView createLocalSurfaceview();

    /**
     * Starts the filtered preview into sink for user uid; mirror flips it, ready (may be null)
     * hears when the camera is open, cameraId -1 picks the front camera, mode is the filter set.
     */
    void setFaceunityPreview(IVideoSink sink, int uid, boolean mirror, CustomerCallback ready, int cameraId, int mode);

    /** Switches to the front camera. */
    void switchFacingFont();

    /** The panel whose sliders set the filter. */
    void setOnFUControlListener(BeautyControlView panel);

    /** Opens the camera again after another app took it (force: even if it looks open). */
    void cameraReTryPermissions(boolean force);

    /** True once the camera has been let go after stop(). */
    boolean faceunityCameraIsReadyRelease();

    void stop();
}
