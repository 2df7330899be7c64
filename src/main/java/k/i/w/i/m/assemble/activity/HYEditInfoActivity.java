/*
 * Hosts the activity_hy_edit_info layout. onCreateWidget finds and starts its HYEditInfoWidget,
 * and pressing back makes that widget save the info before the base back handling runs.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.editinfo.HYEditInfoWidget;

import k.i.w.i.m.assemble.R;

public class HYEditInfoActivity extends BaseActivity {
    /**
     * Kept from onCreateWidget so that onBackPressed can reach the same widget.
     */
    private HYEditInfoWidget widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hy_edit_info);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onBackPressed() {
        widget.saveInfo();
        super.onBackPressed();
    }
}
