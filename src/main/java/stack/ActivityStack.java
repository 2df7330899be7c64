package stack;

import android.app.Activity;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;

import rtc.RtcManager;

/**
 * The screen on top of the app's stack, and whether the user is in a live room.
 */
public class ActivityStack {
    private static ActivityStack instance;

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /** The screen in front when it is a BaseActivity, else null. */
    public BaseActivity getTopActivity() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** True while the user broadcasts or watches a live room. */
    public boolean isInLiveRoom() {
        int mode = RtcManager.getInstance().getMode();
        return mode == 1 || mode == 2;
    }

    /** The id of the live room the user is in, or "". */
    public String getSource() {
        return isInLiveRoom() ? RtcManager.getInstance().getRoomId() : "";
    }
}
