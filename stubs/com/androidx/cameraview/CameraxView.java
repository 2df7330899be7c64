// Stand-in for the CameraX view library's camera preview. There is no camera here: the preview is black and a picture is a black frame of the view's size. As the library does, taking a picture reports the preview frame (onResult), then the saved JPEG's path (onSuccess), then the next preview frame (onResult).
package com.androidx.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import camera.CameraCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraxView extends FrameLayout {

    private CameraCallback callback;
    private boolean mirrorFront;
    private boolean started;

    public CameraxView(Context context) {
        this(context, null);
    }

    public CameraxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setMirrorFront(boolean mirrorFront) {
        this.mirrorFront = mirrorFront;
    }

    /** Opens the front camera for the activity's lifetime. */
    public void start(Activity activity) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Takes a picture while started; the bitmap goes to the callback. */
    public void takePicture() {
        if (!started || callback == null) {
            return;
        }
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        final CameraCallback target = callback;
        post(() -> {
            target.onResult(picture);
            File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                target.onError(e);
                return;
            }
            target.onSuccess(file.getAbsolutePath());
            target.onResult(picture);
        });
    }
}
