package k.i.w.i.m.assemble.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.sylevik.auth.editinfo.HYEditInfoWidgetAuth;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

/**
 * Hosts the profile editing widget and wires the title bar and the back key to it. onCreateWidget
 * finds and starts the widget. onAfterCreate sets a back icon and then, depending on whether the
 * widget reports another user, shows either a save action for the user's own profile or the other
 * user's nickname as the title. The back icon and the hardware back key both call
 * widget.handleBack, and onBackPressed saves before leaving.
 */
public class HYEditInfoActivityAuth extends BaseActivity {

    public HYEditInfoWidgetAuth widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState){
        setContentView(R.layout.activity_sylevik_editinfo_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // widget stays null until onCreateWidget has run, so every use checks it first.
                if (widget != null){
                    widget.handleBack();
                }
            }
        });

        if (widget != null){
            User user = widget.getOtherUser();
            // A null other user means the user's own profile is being edited, which gets the edit
            // title and a save button. Otherwise only the other user's nickname is shown, with no
            // save action.
            if (user == null){
                setTitle(R.string.title_edit_info);
                setRightText(R.string.title_edit_save, new NormalClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (widget != null){
                            widget.saveInfo();
                        }
                    }
                });
                setRightTextColor(Color.parseColor("#FF09DD"),14);
            }else{
                setTitle(user.getNickname());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (widget != null) {
            // Saves on every path through onBackPressed, before the base class handles the back
            // press.
            widget.saveInfo();
        }
        super.onBackPressed();
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = (HYEditInfoWidgetAuth) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBack runs only on the key-down action of the back key. The method returns false
        // for every key and never calls super, so no key is reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (widget != null) {
                    widget.handleBack();
                }
            }
        }
        return false;
    }
}
