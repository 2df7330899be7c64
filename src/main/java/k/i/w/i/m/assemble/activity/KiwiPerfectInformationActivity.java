/*
 * Hosts the profile-completion widget from its layout and starts it with this activity.
 * onBackPressed is overridden with an empty body, so pressing back does nothing on this screen.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.perfectinformation.PerfectInformationWidgetKiwi;

public class KiwiPerfectInformationActivity extends BaseActivity {
    public PerfectInformationWidgetKiwi informationWidget = null;

    @Override
    public void addViewAction() {

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_perfectinformation);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        informationWidget = (PerfectInformationWidgetKiwi) this.findViewById(R.id.widget);
        informationWidget.start(this);
        return informationWidget;
    }

    /**
     * Not calling super is what swallows the back press.
     */
    @Override
    public void onBackPressed() {
    }
}
