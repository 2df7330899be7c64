package rtc;

import android.view.SurfaceView;

import app.voice.agora.AgoraStatusCallback;

/** The camera preview before going live, on the live room's video engine. */
public class AgoraManager {
    private static final AgoraManager INSTANCE = new AgoraManager();

    public static AgoraManager getInstance() {
        return INSTANCE;
    }

    /** Starts the engine (role 1 broadcaster, 2 audience); its statuses go to callback. */
    public boolean initEngine(String appId, int role, AgoraStatusCallback callback) {
        return RtcManager.getInstance().joinRoom(appId, role, callback);
    }

    public SurfaceView createSurfaceView() {
        return RtcManager.getInstance().createSurfaceView();
    }

    /** Renders user uid's video into view: the local camera, or (remote true) a remote user's. */
    public void setupLocalVideo(SurfaceView view, int uid, boolean remote) {
        RtcManager.getInstance().setupRemoteView(view, uid, remote);
    }

    public void stopPreview() {
        RtcManager.getInstance().stopPreview();
    }

    public void destroy() {
        RtcManager.getInstance().release();
    }
}
