/*
 * Teen-mode status screen that sets its layout, starts the status widget, and puts a title and
 * back icon in the top bar. Both the back icon and the hardware back key go through
 * backClickListener. It clears the router's password when a teen-mode password is stored for the
 * current user, then finishes.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.sylevik.teenages.status.TeenagersStatusBaseActivityKiwi;
import com.sylevik.teenages.status.TeenagersStatusBaseWidgetKiwi;

import app.api.ServiceLocator;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

/**
 * @Description: 青少年模式-状态
 */
public class KiwiTeenagersStatusActivity extends TeenagersStatusBaseActivityKiwi {

    public TeenagersStatusBaseWidgetKiwi statusWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_teenagers_status);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    public CoreWidget onCreateWidget() {
        statusWidget = findViewById(R.id.widget_teenagers_status);
        statusWidget.start(this);
        return statusWidget;
    }

    @Override
    public void addViewAction() {
        // The back icon uses backClickListener, the same handler the hardware back key reaches
        // through onKeyDownWidget.
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    @Override
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // The back key is turned into a click on the top-left view, so it runs the same code as
        // the back icon. Returning true consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            findViewById(R.id.view_top_left).performClick();
            return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // The preference key is the user id with teenages_pwd_key appended; for example,
                // id 123 gives 123teenages_pwd_key.
                String userId = ServiceLocator.getMainApi().getCurrentUser().getId() + "teenages_pwd_key";
                String pwd = SPManager.getInstance().getString(userId);
                // clearPassword runs only when a non-empty value is stored under that key; finish
                // runs either way.
                if (!TextUtils.isEmpty(pwd)) {
                    ServiceLocator.getRouter().clearPassword();
                }

                finish();
            }
        }
    };
}
