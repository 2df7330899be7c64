/*
 * Shows the user's own posts in a widget, with a title bar set up in addViewAction. The back icon
 * uses the shared backListener. A right-hand text button opens the publish flow through the
 * router. onAfterCreate sets className before calling the base hook.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.api.ServiceLocator;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.m.minedynamic.MineDynamicWidgetHY;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

public class KiwiMineDynamicActivity extends BaseActivity {

    public MineDynamicWidgetHY dynamicWidget;


    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, backListener);
        // The router call runs only once onCreateWidget has set dynamicWidget; the widget itself
        // is not used by the call.
        setRightText("发布", new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (dynamicWidget != null) {
                    ServiceLocator.getRouter().publishDynamic();

                }
            }
        });
        // The color is set after setRightText so that it applies to the right button. 0xFF makes
        // it fully opaque.
        getBtnRight().setTextColor(0xFFFF09DD);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super so the base hook already sees this class name.
        className = "MineDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_mine_dynamic);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    public CoreWidget onCreateWidget() {
        dynamicWidget = (MineDynamicWidgetHY) findViewById(R.id.mine_widget);
        dynamicWidget.start(this);
        return dynamicWidget;
    }

    /**
     * This is a field initializer, so it already exists when addViewAction passes it to
     * setLeftPic.
     */
    public NormalClickListener backListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };
}
