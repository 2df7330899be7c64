// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc.mediaio): a SurfaceView that renders the frames it is given.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class AgoraSurfaceView extends SurfaceView implements IVideoSink {

    private boolean started;
    private int frameWidth;
    private int frameHeight;

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public AgoraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public boolean onStart() {
        started = true;
        return true;
    }

    @Override
    public void onStop() {
        started = false;
    }

    @Override
    public void onDispose() {
        started = false;
    }

    @Override
    public long getEGLContextHandle() {
        return 0;
    }

    @Override
    public int getBufferType() {
        return 1;
    }

    @Override
    public int getPixelFormat() {
        return 1;
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
        onFrame(width, height);
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        onFrame(width, height);
    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        onFrame(width, height);
    }

    /**
     * Frames are never drawn here: a size change while started only posts a relayout, while the
     * SDK's view renders every frame it consumes.
     */
    private void onFrame(int width, int height) {
        if (started && (width != frameWidth || height != frameHeight)) {
            frameWidth = width;
            frameHeight = height;
            post(this::requestLayout);
        }
    }
}
