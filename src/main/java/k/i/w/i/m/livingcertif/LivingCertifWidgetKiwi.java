/*
 * Widget for the living-certification screen. It inflates its own layout and binds one click
 * handler on tv_start_certif, and that handler calls the router's showTopBar.
 */
package k.i.w.i.m.livingcertif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.R;
import listener.NormalClickListener;

/** What the real-person check asks for; its start button opens the camera, whose result screen checks the photo. */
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

    @Override
    public void onCreateContent() {
        // The start button that addViewAction binds is part of this layout.
        loadLayout(R.layout.widget_living_certif_kiwi);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_start_certif, new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // This router call is the only effect of the tap inside this widget.
                ServiceLocator.getRouter().showTopBar();
            }
        });
    }
}
