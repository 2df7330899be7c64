// Stand-in for the CameraX view library's picture callback.
package camera;

import android.graphics.Bitmap;

public interface CameraCallback {
    void onResult(Bitmap bitmap);

    void onError(Exception exception);

    void onSuccess(String filepath);
}
