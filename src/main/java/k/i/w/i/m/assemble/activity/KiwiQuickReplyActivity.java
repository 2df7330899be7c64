/*
 * Hosts the quick-reply widget under a titled bar and starts it with this activity. Both the
 * title's back arrow and the hardware back key call setResult.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import listener.NormalClickListener;

public class KiwiQuickReplyActivity extends BaseActivity {

    @Override public void onAfterCreate(Bundle savedInstanceState) {
        className = "QuickReplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("快捷语音");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override public void onNormalClick(View v) {
                setResult();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * setResult is called before super.onKeyDown, so the base class's normal key handling still
     * runs after it for the back key and for every other key.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
