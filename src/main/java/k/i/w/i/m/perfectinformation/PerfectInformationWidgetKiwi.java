package k.i.w.i.m.perfectinformation;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class PerfectInformationWidgetKiwi extends BaseWidget {

    public PerfectInformationWidgetKiwi(Context context) {
        super(context);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
