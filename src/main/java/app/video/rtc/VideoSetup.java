/*
 * Plain holder of the views, video source and sink, user ids, mute flag and state code that
 * RtcVideoEngine's setup methods read.
 */
package app.video.rtc;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

public class VideoSetup {

    public int uid;
    public IVideoSource videoSource;
    public IVideoSink localRenderer;
    public SurfaceView localView;
    public boolean videoMuted;
    public SurfaceView remoteView;
    public int remoteUid;
    public int stateCode;
}
