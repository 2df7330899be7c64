/*
 * Shows the feedback layout and returns its CoreWidget, found by the id widget and started with
 * this activity, as the screen's widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFeedBackActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_feed_back);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void addViewAction() {
        // The base view actions run first, then the title is set and the back icon is made to
        // finish the activity.
        super.addViewAction();
        setTitle("意见反馈");
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }

    @Override
    public CoreWidget onCreateWidget() {
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
