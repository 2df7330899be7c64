package k.i.w.i.m.videogoddess;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class VideoGoddessWidgetKiwi extends BaseWidget {

    public VideoGoddessWidgetKiwi(Context context) {
        super(context);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGoddessWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
