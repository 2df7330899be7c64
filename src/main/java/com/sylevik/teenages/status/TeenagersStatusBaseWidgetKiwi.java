/*
 * Shows a card that says whether teenager mode is on and sends open, close or edit-password
 * actions through the presenter's router. Mode is on when a per-user preference string is
 * non-empty. The key is the user id followed by "teenages_pwd_key". onCreateContent binds the
 * views, addViewAction attaches one shared listener to both buttons, and onAfterCreate reads the
 * preference to fill the card. The click listener reads the preference again to choose OPEN or
 * CLOSE. Both rely on the presenter field, which is only assigned inside getPresenter, so
 * getPresenter must run before them.
 */
package com.sylevik.teenages.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.util.SPManager;
import com.sylevik.teenages.R;

import teenagers.StatusContract;
import teenagers.StatusPresenter;
import teenagers.StatusWidgetView;

import listener.NormalClickListener;

import app.view.BaseView;

import password.PwdAction;

/**
    青少年模式管理卡片
 */
public class TeenagersStatusBaseWidgetKiwi extends BaseWidget implements StatusContract {

    public StatusPresenter presenter;
    public TextView editPwdButton;
    public TextView statusText;
    public ImageView statusImage;
    public TextView switchButton;
    public StatusWidgetView widgetView;

    public TeenagersStatusBaseWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TeenagersStatusBaseWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersStatusBaseWidgetKiwi(Context context) {
        super(context);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.teenagers_status_widget_kiwi);
        statusImage = findViewById(R.id.iv_teenagers_status);
        statusText = findViewById(R.id.tv_teenagers_status);
        switchButton = findViewById(R.id.tv_teenagers_status_switch);
        editPwdButton = findViewById(R.id.tv_edit_pwd);
    }

    @Override
    public void setWidgetView(BaseView view) {
        super.setWidgetView(view);
        // The view passed in must implement StatusWidgetView, or this cast throws
        // ClassCastException.
        widgetView = (StatusWidgetView) view;
    }

    @Override
    public StatusPresenter getPresenter() {
        // The presenter is created once on first request, and every later call returns the same
        // instance.
        if (presenter == null) {
            presenter = new StatusPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        switchButton.setOnClickListener(clickListener);
        editPwdButton.setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // For a user id of 42 the key is "42teenages_pwd_key". A missing or empty stored value
        // means the mode is off.
        String key = presenter.getUser().getId() + "teenages_pwd_key";
        String pwd = SPManager.getInstance().getString(key);
        if (TextUtils.isEmpty(pwd)) { // 当前未开启
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_no_kiwi);
            statusText.setText(R.string.teenagers_status_no);
            switchButton.setText(R.string.teenagers_status_open);
            // INVISIBLE hides the edit button but keeps its layout space, so the card does not
            // shift between states. Editing is only offered while the mode is on.
            editPwdButton.setVisibility(View.INVISIBLE);
            // The switch button's selected state mirrors the mode: false when off, true when on.
            switchButton.setSelected(false);
        } else {    // 当前已开启
            statusImage.setImageResource(R.mipmap.icon_teenagers_status_yes_kiwi);
            statusText.setText(R.string.teenagers_status_yes);
            switchButton.setText(R.string.teenagers_status_close);
            editPwdButton.setVisibility(View.VISIBLE);
            switchButton.setSelected(true);
        }
    }

    public View.OnClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // One listener serves both buttons and branches on the clicked view's id.
            if (v.getId() == R.id.tv_teenagers_status_switch) {
                PwdAction pwdAction = new PwdAction();
                // The stored value is read again at click time rather than taken from the card, so
                // the action follows what is stored now.
                String key = presenter.getUser().getId() + "teenages_pwd_key";
                String pwd = SPManager.getInstance().getString(key);
                if (TextUtils.isEmpty(pwd)) {
                    pwdAction.setAction(PwdAction.OPEN);
                } else {
                    pwdAction.setAction(PwdAction.CLOSE);
                }
                presenter.getRouter().sendPwdAction(pwdAction);
            } else if (v.getId() == R.id.tv_edit_pwd) {
                PwdAction pwdAction = new PwdAction();
                // An edit action is sent without checking the stored value. The edit button is
                // only visible while the mode is on.
                pwdAction.setAction(PwdAction.EDIT);
                presenter.getRouter().sendPwdAction(pwdAction);
            }
        }
    };

}
