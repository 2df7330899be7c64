// Stand-in for the FaceUnity camera pipeline that feeds the beauty-filtered camera to the RTC engine (native, can't run here): keeps its state, draws nothing.
package com.faceunity;

import android.content.Context;
import android.view.SurfaceView;

import anchor.Anchor;

import com.app.model.CustomerCallback;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;

public class FaceunityAnchor implements Anchor {
    private final Context context;
    private IVideoSink sink;
    private BeautyControlView panel;
    private boolean frontCamera = true;
    private boolean cameraOpen;

    public FaceunityAnchor(Context context) {
        this.context = context;
    }

    @Override
    public SurfaceView createLocalSurfaceview() {
        return new AgoraSurfaceView(context);
    }

    /**
     * Opens no camera and sends the sink no frames, unlike the FaceUnity pipeline; uid, mirror,
     * cameraId and mode are ignored and ready is called at once.
     */
    @Override
    public void setFaceunityPreview(IVideoSink sink, int uid, boolean mirror, CustomerCallback ready, int cameraId, int mode) {
        this.sink = sink;
        cameraOpen = true;
        if (ready != null) {
            ready.customerCallback(0);
        }
    }

    @Override
    public void switchFacingFont() {
        frontCamera = true;
    }

    @Override
    public void setOnFUControlListener(BeautyControlView panel) {
        this.panel = panel;
    }

    @Override
    public void cameraReTryPermissions(boolean force) {
        if (sink != null) {
            cameraOpen = true;
        }
    }

    @Override
    public boolean faceunityCameraIsReadyRelease() {
        return !cameraOpen;
    }

    @Override
    public void stop() {
        cameraOpen = false;
        sink = null;
        panel = null;
    }
}
