/*
 * Dispatches the video message codes 12288 to 12308 (0x3000 to 0x3014) to the matching
 * RtcVideoEngine calls on the handler's thread. Codes it doesn't list, and every message when the
 * engine is not an RtcVideoEngine, fall through to EngineHandler.
 */
package app.video.rtc;

import android.view.SurfaceView;

import app.voice.agora.EngineHandler;

import android.os.Message;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Runs the video requests that RtcVideoEngine queued from other threads (codes 0x3000-0x3014) on
 * the engine thread; the audio ones go to EngineHandler.
 */
public class RtcVideoEngineHandler extends EngineHandler {

    public RtcVideoEngineHandler(RtcVideoEngine engine) {
        super(engine);
    }

    @Override
    public void handleMessage(Message msg) {
        // The engine comes from the parent. A non-video engine sends every message to the parent.
        if (!(engine instanceof RtcVideoEngine)) {
            super.handleMessage(msg);
            return;
        }
        RtcVideoEngine video = (RtcVideoEngine) engine;
        switch (msg.what) {
            case 12288:
                video.toggleCamera();
                break;
            case 12289:
                // obj must be an int array with at least three levels, which are passed in order.
                int[] levels = (int[]) msg.obj;
                video.setBeautyOptions(levels[0], levels[1], levels[2]);
                break;
            case 12290:
                // obj is unboxed from a Boolean here.
                video.setAudioMuted((Boolean) msg.obj);
                break;
            case 12291:
                // arg1 carries the int that goes along with the view.
                video.setLocalView((SurfaceView) msg.obj, msg.arg1);
                break;
            case 12292:
                video.setRemoteView((SurfaceView) msg.obj, msg.arg1);
                break;
            case 12293:
                video.startPreview();
                break;
            case 12294:
                video.stopVideoPreview((Boolean) msg.obj);
                break;
            case 12295:
                video.updatePreviewSetup((VideoSetup) msg.obj);
                break;
            case 12296:
                video.applyVideoSetup((VideoSetup) msg.obj);
                break;
            case 12297:
                video.configureVideoEncoder();
                break;
            case 12304:
                // arg1 carries the int that goes along with the source.
                video.bindVideoSource((IVideoSource) msg.obj, msg.arg1);
                break;
            case 12305:
                video.setLocalVideoSink((IVideoSink) msg.obj, msg.arg1);
                break;
            case 12306:
                video.updateVideoSetup((VideoSetup) msg.obj);
                break;
            case 12308:
                video.notifyCameraReady();
                break;
            // Codes missing from the list, including 12298 to 12303 and 12307, go to
            // EngineHandler.
            default:
                super.handleMessage(msg);
        }
    }
}
