/*
 * Runs a real-person check in two halves: the uploads run on a named background thread, and the
 * submit runs on the main thread. verifyRealPerson uploads the living photo and any kept frames.
 * uploadAvatar uploads only a new avatar and reuses URLs already on the server. Both end in either
 * uploadFailed or submit, and both of those post to mainHandler so the view and the request are
 * reached from the main looper. The progress shown at the start is hidden by uploadFailed or when
 * the submit answer reaches dataCallback.
 */
package livecertif;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Real-person verification: uploads the living photo (or a new avatar) and has the server compare
 * it with the avatar; the answer is the verification's state.
 */
public class LivecertifResultPresenter extends BaseUserActivity {
    private final LivecertifResultView view;
    /**
     * Carries results from the upload threads back to the main looper; the view is only touched
     * inside runnables posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LivecertifResultPresenter(LivecertifResultView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Uploads the living photo and the frames the camera kept ("real_person_images"), then submits
     * them with the avatar to compare against (avatarOssUrl; empty means the profile's avatar).
     */
    public void verifyRealPerson(final String avatarOssUrl, final String livingPhotoPath) {
        // Read on the calling thread before the worker starts. The value's type is not fixed, so
        // the loop below uses it only if it is a List, and only its String entries.
        final Object frames = getAppController().getTempData("real_person_images", true);
        view.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads run one after another on this thread; null here means the path was empty
                // or the upload threw.
                String livingUrl = upload(livingPhotoPath, "real_person");
                List<String> images = new ArrayList<>();
                if (frames instanceof List) {
                    for (Object frame : (List<?>) frames) {
                        // Non-string entries and failed uploads are dropped, so three frames with
                        // one failed upload give two URLs; this path sends no keys, which join
                        // turns into "".
                        String url = frame instanceof String ? upload((String) frame, "real_person") : null;
                        if (!TextUtils.isEmpty(url)) {
                            images.add(url);
                        }
                    }
                }
                // Only the living photo decides whether to submit; failed frame uploads do not
                // stop it.
                if (TextUtils.isEmpty(livingUrl)) {
                    uploadFailed();
                } else {
                    submit(avatarOssUrl, livingUrl, images, null);
                }
            }
        }, "real-person-upload").start();
    }

    /** A new avatar for a verification whose living photo is already on the server. */
    public void uploadAvatar(final String avatarPath, final String realPersonOssUrl, final List<String> authImages,
                             final List<String> authImageKeys) {
        view.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = upload(avatarPath, "avatar");
                if (TextUtils.isEmpty(avatarUrl)) {
                    uploadFailed();
                } else {
                    // The new avatar URL goes first and the existing living-photo URL second,
                    // matching submit's parameter order.
                    submit(avatarUrl, realPersonOssUrl, authImages, authImageKeys);
                }
            }
        }, "avatar-upload").start();
    }

    /**
     * Returns null for an empty path or a RuntimeException from the upload, so callers only need
     * an isEmpty test.
     */
    private static String upload(String path, String type) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return ServiceLocator.getApiService().uploadFile(path, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void uploadFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showProgress(false);
                view.showUploadFailed();
            }
        });
    }

    /**
     * Sends a null avatar as "" and the lists as comma-joined strings. A server-side error shows
     * its reason as a toast; otherwise the result goes to showResult.
     */
    private void submit(final String avatarUrl, final String realPersonUrl, final List<String> images, final List<String> keys) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getMainApi().submitRealPersonAuth(avatarUrl == null ? "" : avatarUrl, realPersonUrl,
                        join(images), join(keys), new RequestDataCallback<RealPersonAuth>(LivecertifResultPresenter.this) {
                            @Override
                            public void dataCallback(RealPersonAuth auth) {
                                view.showProgress(false);
                                // Progress is already hidden above, so a rejected answer just ends
                                // here without a result or toast.
                                if (!checkCallbackData(auth, true)) {
                                    return;
                                }
                                if (auth.isErrorNone()) {
                                    view.showResult(auth);
                                } else {
                                    view.showToast(auth.getError_reason());
                                }
                            }
                        });
            }
        });
    }

    /**
     * A null list gives ""; for example ["a","b"] gives "a,b".
     */
    private static String join(List<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }
}
