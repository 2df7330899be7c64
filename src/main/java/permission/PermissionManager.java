/*
 * A request splits the asked permissions into granted and missing, and with none missing it
 * answers granted at once. Otherwise it needs a FragmentActivity in front that is not finishing
 * and whose fragment manager has not saved state. Without one, deliver reports the missing
 * permissions as denied with no prompt. With one, a RequestFragment holding the callback, the code
 * and the missing list is added under "permission_request" plus the code. It prompts in onCreate
 * and on the answer removes itself and calls deliver, which sorts the result into granted, denied
 * or denied for good.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for Android runtime permissions from the screen in front. Granted permissions are answered
 * at once; the others go to the system prompt through a headless fragment that receives the
 * result.
 */
public class PermissionManager {
    /**
     * These codes are handed back to the callback, so one callback can tell requests apart.
     */
    public static final int REQUEST_VIDEO_CALL = 1001;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_RECORD = 1003;
    public static final int REQUEST_LOCATION = 1004;

    private static final String[] VIDEO_CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String TAG = "permission_request";

    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasPermissions(String... permissions) {
        // Without an application context nothing counts as granted.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // Every permission must be granted; an empty list gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Camera and microphone, as a video call, a voice room or a broadcast needs. */
    public void requestVideoCall(PermissionCallback callback) {
        request(REQUEST_VIDEO_CALL, VIDEO_CALL, callback);
    }

    /**
     * Same camera-and-microphone request, answered under REQUEST_VIDEO_CALL.
     */
    public void requestCallPermissions(PermissionCallback callback) {
        requestVideoCall(callback);
    }

    public void request(PermissionCallback callback) {
        requestVideoCall(callback);
    }

    public void requestLivePermissions(PermissionCallback callback) {
        requestVideoCall(callback);
    }

    /** Camera and microphone for a broadcast, answered under requestCode. */
    public void requestPermissions(int requestCode, PermissionCallback callback) {
        // Unlike requestVideoCall, the caller's code is handed back.
        request(requestCode, VIDEO_CALL, callback);
    }

    public void requestCamera(PermissionCallback callback, boolean showSettings) {
        request(REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, callback);
    }

    public void requestRecordPermission(PermissionCallback callback, boolean showSettings) {
        request(REQUEST_RECORD, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
    }

    public void requestLocationPermission(PermissionCallback callback, boolean showSettings) {
        // Only whichever of fine or coarse is missing goes to the prompt, and a granted answer
        // needs both.
        request(REQUEST_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, callback);
    }

    /**
     * Answers at once when everything is granted; otherwise prompts on the screen in front. With
     * no screen to prompt on, the missing permissions count as denied.
     */
    public void request(int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked alone, so only the missing ones reach the prompt.
            if (!hasPermissions(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
            }
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // With null results and no activity every missing permission counts as denied and none
            // as denied for good, so the callback gets onPermissionsDenied.
            deliver(null, requestCode, missing.toArray(new String[0]), null, callback);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Committing a fragment after state is saved throws, so the request is answered as denied
        // instead.
        if (manager.isStateSaved()) {
            deliver(null, requestCode, missing.toArray(new String[0]), null, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The callback lives only in this field, not in the arguments, so a recreated fragment has
        // none.
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putInt("code", requestCode);
        args.putStringArray("permissions", missing.toArray(new String[0]));
        fragment.setArguments(args);
        // The tag includes the code, so requests under different codes get separate fragments;
        // commitNow performs the add before request returns.
        manager.beginTransaction().add(fragment, TAG + requestCode).commitNow();
    }

    static void deliver(Activity activity, int requestCode, String[] permissions, int[] results,
                        PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        List<PermissionInfo> denied = new ArrayList<>();
        boolean forever = false;
        // A permission counts as granted only when a result exists at its index and equals
        // PERMISSION_GRANTED; a short or empty result array means denied.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = results != null && i < results.length
                    && results[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(new PermissionInfo(permissions[i]));
                // Denied with a real result and no rationale to show is taken as don't-ask-again.
                // Camera denied with no rationale and microphone granted ends in onForceDenied.
                if (activity != null && results != null && i < results.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forever = true;
                }
            }
        }
        // Once any permission is denied for good, onForceDenied wins over the plain denial and its
        // list.
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else if (forever) {
            callback.onForceDenied(requestCode);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Shows the system prompt and hands its answer back; removes itself afterwards. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation, or without a callback, there is no one to answer, so the fragment
            // only removes itself.
            if (savedInstanceState != null || callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requireArguments().getStringArray("permissions"), requireArguments().getInt("code"));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The callback is taken and cleared first, so a second result finds null and answers
            // nothing.
            PermissionCallback answer = callback;
            callback = null;
            // An empty result means the prompt was cancelled; the asked permissions with no
            // results make deliver report plain denial.
            if (permissions.length == 0) {
                permissions = requireArguments().getStringArray("permissions");
                grantResults = new int[0];
            }
            // Removal allows state loss because the result can arrive after the activity has saved
            // its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(getActivity(), requestCode, permissions, grantResults, answer);
        }
    }
}
