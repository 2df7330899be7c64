/*
 * Hosts the report screen. It sets the layout, the title and a back icon that finishes the
 * activity, then hands the report logic to the ReportWidgetKiwi found in the layout.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.report.ReportWidgetKiwi;

import listener.NormalClickListener;

/**
 * @Description: 举报页面-Activity
 */
public class KiwiReportActivity extends BaseActivity  {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate runs, so any use of className in that call already
        // sees ReportActivity.
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_report);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        ReportWidgetKiwi widget = findViewById(R.id.widget);
        // Started with this activity, then returned as the screen's CoreWidget.
        widget.start(this);
        return widget;
    }

}
