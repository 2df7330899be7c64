package k.i.w.i.m.report;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class ReportWidgetKiwi extends BaseWidget {

    public ReportWidgetKiwi(Context context) {
        super(context);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
