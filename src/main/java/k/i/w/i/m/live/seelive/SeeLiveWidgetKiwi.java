package k.i.w.i.m.live.seelive;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class SeeLiveWidgetKiwi extends BaseWidget {

    public SeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The viewer leaves the room on purpose (another room or screen takes over), so the screen
     * closes.
     */
    public void onManualExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
