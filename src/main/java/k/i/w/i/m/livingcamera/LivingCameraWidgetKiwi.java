/*
 * Camera screen that captures two photos for real-person verification. Camera permission is
 * requested on creation; once granted the preview starts, restarts on each resume, and stops on
 * pause and destroy. The capture button sets photoRequested and asks the camera for a picture;
 * camera callbacks then drive the state: the first onResult bitmap becomes photoOne, onSuccess
 * sets captured and records the file path, and the next onResult becomes photoTwo. With both
 * bitmaps, each is rotated, mirrored and saved as JPEG, the paths go to temp data, and the screen
 * closes and opens the auth screen.
 */
package k.i.w.i.m.livingcamera;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import livingcert.LivingCameraPresenter;
import livingcert.LivingCameraView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.image.BasePresenter;

import camera.CameraCallback;

import com.androidx.cameraview.CameraxView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.livingcertif.R;

import listener.NormalClickListener;

/**
 * 活体相机
 */
public class LivingCameraWidgetKiwi extends BaseWidget implements LivingCameraView {

    public LivingCameraPresenter presenter;
    public CameraxView cameraView;
    public Bitmap photoOne, photoTwo;
    /**
     * Set only in onSuccess; once true, takePicture ignores further taps and onResult switches to
     * filling photoTwo.
     */
    public boolean captured = false;//是否正式拍照
    public boolean photoRequested = false;//是否发出拍照请求

    public String livingPhotoUrl = "";
    /**
     * Set only on grant, so onResume does not start the camera before permission exists.
     */
    private boolean cameraPermissionGranted = false;

    public PermissionCallback permissionListener = new PermissionCallback() {
        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedList) {
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            cameraPermissionGranted = true;
            cameraView.start(getActivity());
            MLog.e("cody","cameraview onPermissionsGranted");
        }

        @Override
        public void onForceDenied(int requestCode) {
            // A forced denial closes the screen, while an ordinary denial does nothing and leaves
            // the preview unstarted.
            finish();
        }
    };

    public LivingCameraWidgetKiwi(Context context) {
        super(context);
    }

    public LivingCameraWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_kiwi);
        StatusBarHelper.fullScreen(mActivity);
        cameraView = findViewById(R.id.cameraview);
        cameraView.setCallback(photoCallback);
        cameraView.setMirrorFront(true);
        // The camera starts in onPermissionsGranted, and again in onResume once granted. A forced denial closes the screen.
        PermissionManager.getInstance().requestCamera(permissionListener,true);//自定义回调检测
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null && cameraPermissionGranted) {
            cameraView.start(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            // Stopping here releases the camera while paused; onResume restarts it if permission
            // was granted.
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onDestroy();
    }

    /* 点拍照拍照 */
    public final void takePicture() {
        if (captured) {
            return;
        }
        photoRequested = true;
        cameraView.takePicture();
    }

    public CameraCallback photoCallback = new CameraCallback() {
        @Override
        public void onResult(Bitmap bitmap) {
            // Takes the bitmap only after a capture request and while photoOne is empty, so
            // results arriving before any tap are dropped.
            if (!captured && photoRequested && photoOne == null) {
                photoOne = bitmap;
            } else if (captured && photoTwo == null && photoOne != null) {
                photoTwo = bitmap;
                List<String> urls = new ArrayList<>();
                // saveBitmap returns an empty string for a null bitmap or a write failure, so the
                // stored list can hold empty entries.
                urls.add(saveBitmap(photoOne));
                urls.add(saveBitmap(photoTwo));
                presenter.getAppController().setTempData("real_person_images", urls);
                // The screen closes before the auth screen opens; both calls run on the same
                // callback.
                finish();
                presenter.getRouter().openRealPersonAuth(buildRealPersonAuth());
            }
        }

        @Override
        public void onError(Exception exception) {

        }

        @Override
        public void onSuccess(final String filepath) {
            captured = true;
            presenter.getAppController().setTempData("living_photo", filepath);
            livingPhotoUrl = filepath;
        }

    };

    /**
     * livingPhotoUrl stays empty if onSuccess never ran, and the log line records whether that
     * happened.
     */
    public final RealPersonAuth buildRealPersonAuth() {
        RealPersonAuth auth = new RealPersonAuth();
        auth.setAvatar_url(presenter.getUser().getAvatar_url());
        auth.setReal_person_url(livingPhotoUrl);
        MLog.i("realpersonauth","真人认证拍照 livingPhotoUrl.isEmpty() "+TextUtils.isEmpty(livingPhotoUrl));
        return auth;
    }

    /* 点击监听 */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_take_camera) {
                // Exceptions from the camera request are logged and the screen stays open for
                // another try.
                try {
                    takePicture();
                } catch (Exception e) {
                    MLog.e("snn", " take_camera Exception " + e.toString());
                }
            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    /**
     * Rotates by 270 degrees, then flips horizontally; e.g. a 640x480 bitmap becomes 480x640 after
     * rotation and keeps that size after the flip. The file is named by the current time in
     * milliseconds under the image cache path.
     */
    public static String saveBitmap(Bitmap bmp) {
        if(bmp == null){
            return "";
        }
        String rootPath = FileUtil.getImageCachePath();
        Matrix m = new Matrix();
        m.setRotate(270);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        // 镜像
        m = new Matrix();
        m.setScale(-1, 1);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        File file;
        try {
            file = new File(rootPath + "/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so compression keeps as much detail as the
            // format allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            // On failure the caller gets an empty string instead of a path.
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
