package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.m.dynamiclist_auth.minedynamicauth.MineDynamicWidgetAuthHY;

import k.i.w.i.m.assemble.R;

/**
 * Hosts the MineDynamicWidgetAuthHY found by the id mine_widget, starts it with this activity and
 * returns it to the base class. className is set before super.onAfterCreate, so it already holds
 * this screen's name while the base method runs.
 */
public class MineDynamicActivityAuth extends BaseActivity {

    public MineDynamicWidgetAuthHY widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "MineDynamicActivityAuth";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dynamic_auth);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = (MineDynamicWidgetAuthHY) findViewById(R.id.mine_widget);
        widget.start(this);
        return widget;
    }
}
