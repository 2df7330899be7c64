/*
 * Displays the real-person and real-name verification states and handles taps on the two rows.
 * getPresenter lazily creates an AuthStatusPresenter bound to this widget. It reloads user info on
 * create, resume and new intent and calls the two show…Status methods, which set each row's label,
 * colour and arrow. The click listener reads the presenter's cached User and either opens a flow
 * through its router or shows a toast. Real-name verification is allowed only once real-person
 * status is 1.
 */
package com.sylevik.myauth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.sylevik.myauth_auth.R;

import auth.AuthStatusPresenter;
import auth.AuthStatusView;

import isWebActivityShowing.NormalClickListener;

public class HYMyAuthWidgetAuth extends BaseWidget implements AuthStatusView {
    public AuthStatusPresenter presenter;

    public HYMyAuthWidgetAuth(Context context) {
        super(context);
    }

    public HYMyAuthWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYMyAuthWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_auth_my_auth_hy);
        TextView tvPerson = (TextView)findViewById(R.id.tv_real_person_auth);
        TextView tvName = (TextView)findViewById(R.id.tv_real_name_auth);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Calls presenter without a null check, so the presenter must exist before this runs.
        presenter.loadUserInfo();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.rl_real_person_auth, clickListener);
        setViewOnClick(R.id.rl_real_name_auth, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes both rows after the user comes back from a flow
        // opened by the click listener.
        presenter.loadUserInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.loadUserInfo();
    }

    /**
     * Defaults to the red not-verified label; -1 and any value other than 0 or 1 keep it and show
     * the arrow. Status 0 shows orange under review and 1 shows verified in grey at alpha 0x80
     * (about half opacity); both hide the arrow.
     */
    @Override
    public void showRealPersonAuthStatus(int status) {
        String statusStr = "未认证";
        String color = "#FE3A56";
        if (status == -1) {
            setVisibility(R.id.iv_real_person_auth, View.VISIBLE);
        } else if (status ==0){
            statusStr = "审核中";
            color = "#FF6D26";
            setVisibility(R.id.iv_real_person_auth, View.GONE);
        } else if (status ==1) {
            statusStr = "已认证";
            color = "#80333333";
            setVisibility(R.id.iv_real_person_auth, View.GONE);
        } else {
            setVisibility(R.id.iv_real_person_auth, View.VISIBLE);
        }
        setText(R.id.tv_real_person_auth, statusStr);
        setTextColor(R.id.tv_real_person_auth, Color.parseColor(color));
    }

    /**
     * Same mapping as the real-person row, applied to the real-name row's text and arrow.
     */
    @Override
    public void showRealNameAuthStatus(int status) {
        String statusStr = "未认证";
        String color = "#FE3A56";
        if (status == -1) {
            setVisibility(R.id.iv_real_name_auth, View.VISIBLE);
        } else if (status ==0){
            statusStr = "审核中";
            color = "#FF6D26";
            setVisibility(R.id.iv_real_name_auth, View.GONE);
        } else if (status ==1) {
            statusStr = "已认证";
            color = "#80333333";
            setVisibility(R.id.iv_real_name_auth, View.GONE);
        } else {
            setVisibility(R.id.iv_real_name_auth, View.VISIBLE);
        }
        setText(R.id.tv_real_name_auth, statusStr);
        setTextColor(R.id.tv_real_name_auth, Color.parseColor(color));
    }



    /**
     * Each branch does nothing while no user is loaded. For the real-person row, status -1 or 2
     * opens the flow, 0 shows the under-review toast, and 1 ignores the tap.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_real_person_auth) {//真人认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                    presenter.getRouter().openRealPersonAuth();
                } else if (user.getReal_person_status() == 0) {
                    showToast("正在审核中");
                }
            } else if (v.getId() == R.id.rl_real_name_auth) {//实名认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // An id-card review in progress is reported before the real-person requirement is
                // checked. Past that, real-person status must be 1. Only id-card status -1 or 2
                // opens the flow, so a user whose id card is already verified sees no response.
                if (user.getId_card_status() == 0) {
                    showToast("正在审核中");
                    return;
                } else if (user.getReal_person_status() != 1) {
                    showToast("请先完成真人认证");
                    return;
                }
                if (user.getId_card_status() == -1 || user.getId_card_status() == 2) {
                    presenter.getRouter().openRealNameAuth("normal_verify");
                }
            }
        }
    };

	/**
	 * Creates the presenter once, bound to this widget, and returns the same instance on later
	 * calls.
	 */
	@Override
	public BasePresenter getPresenter() {
			if (presenter == null) {
					presenter = new AuthStatusPresenter(this);
			}
			return presenter;
	}
}
