package k.i.w.i.m.livingcertif;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

public class LivingCertifWidgetKiwi extends BaseWidget {

    public LivingCertifWidgetKiwi(Context context) {
        super(context);
    }

    public LivingCertifWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
