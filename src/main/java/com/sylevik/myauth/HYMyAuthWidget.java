/*
 * Shows the user's real-person, real-name and phone verification states and handles taps on those
 * three rows. getPresenter creates the presenter lazily. The presenter reloads the user on create,
 * resume and new intent, then reports through the three show…Status callbacks, which set each
 * row's label, colour and arrow. Clicks read the presenter's cached User and either open a flow
 * through its router or show a toast. Real-name verification is allowed only after real-person
 * verification has passed.
 */
package com.sylevik.myauth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.sylevik.myauth.R;

import auth.DynamicDataSource;
import auth.TopicSquareAdapter;

import isWebActivityShowing.NormalClickListener;

public class HYMyAuthWidget extends BaseWidget implements DynamicDataSource {
    public TopicSquareAdapter presenter;
    /**
     * One listener serves all three rows and branches on the clicked view id. Each branch returns
     * early while the presenter has no user, so taps before the first load do nothing.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.ll_goto_real_person_auth) {//真人认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Person status -1 or 2 opens the flow, 0 shows the under-review toast, and 1
                // ignores the tap.
                if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                    presenter.getRouter().openRealPersonAuth();
                } else if (user.getReal_person_status() == 0) {
                    showToast("正在审核中");
                }
            } else if (v.getId() == R.id.ll_goto_real_name_auth) {//实名认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // An id-card review in progress (0) is reported before the real-person requirement
                // is checked. After that, real-person status must be 1, and only id-card status -1
                // or 2 opens the flow; status 1 falls through silently.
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
            } else {//手机认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }

                if (!user.isIs_bind_mobile()) {
                    presenter.getRouter().openBindPhone();
                }
            }

        }
    };

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_auth_hy);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Calls presenter without a null check, so getPresenter must already have run.
        presenter.loadUserInfo();
    }

    public HYMyAuthWidget(Context context) {
        super(context);
    }

    public HYMyAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYMyAuthWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

        setViewOnClick(R.id.ll_goto_real_person_auth, clickListener);
        setViewOnClick(R.id.ll_goto_real_name_auth, clickListener);
        setViewOnClick(R.id.ll_goto_phone_auth, clickListener);
    }

    /**
     * Status 0 shows under review in orange and 1 shows passed in green; both hide the arrow. Any
     * other value keeps the grey not-verified label. The arrow is shown for those values except
     * -1, which leaves the arrow's visibility as it was.
     */
    @Override
    public void showRealPersonAuthStatus(int status) {
        String statusStr = "未认证";
        String color = "#333333";
        if (status != -1) {
            if (status == 0) {
                statusStr = "审核中";
                color = "#FFFF922A";
                setVisibility(R.id.iv_goto_real_person_auth, View.GONE);
            } else if (status == 1) {
                statusStr = "已通过";
                color = "#1DC332";
                setVisibility(R.id.iv_goto_real_person_auth, View.GONE);
            } else {
                setVisibility(R.id.iv_goto_real_person_auth, View.VISIBLE);
            }
        }
        setText(R.id.tv_goto_real_person_auth, statusStr);
        setTextColor(R.id.tv_goto_real_person_auth, Color.parseColor(color));
    }

    /**
     * Same mapping as the real-person row, applied to the real-name row.
     */
    @Override
    public void showRealNameAuthStatus(int status) {
        String statusStr = "未认证";
        String color = "#333333";
        if (status != -1) {
            if (status == 0) {
                statusStr = "审核中";
                color = "#FFFF922A";
                setVisibility(R.id.iv_goto_real_name_auth, View.GONE);
            } else if (status == 1) {
                statusStr = "已通过";
                color = "#1DC332";
                setVisibility(R.id.iv_goto_real_name_auth, View.GONE);
            } else {
                setVisibility(R.id.iv_goto_real_name_auth, View.VISIBLE);
            }
        }
        setText(R.id.tv_goto_real_name_auth, statusStr);
        setTextColor(R.id.tv_goto_real_name_auth, Color.parseColor(color));
    }

    /**
     * Bound shows green passed with no arrow; unbound shows grey not-verified with the arrow.
     */
    @Override
    public void showPhoneAuthStatus(boolean result) {
        if (result) {
            setText(R.id.tv_goto_phone_auth, "已通过");
            setTextColor(R.id.tv_goto_phone_auth, Color.parseColor("#1DC332"));
            setVisibility(R.id.iv_goto_phone_auth, View.GONE);
        } else {
            setText(R.id.tv_goto_phone_auth, "未认证");
            setTextColor(R.id.tv_goto_phone_auth, Color.parseColor("#333333"));
            setVisibility(R.id.iv_goto_phone_auth, View.VISIBLE);
        }
    }

    /**
     * Reloading on resume and new intent keeps the rows in step with changes made elsewhere, such
     * as in a flow opened by the click listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUserInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.loadUserInfo();
    }

    /**
     * Creates the presenter once, with this widget as its callback target; later calls return the
     * same instance.
     */
    @Override
    public TopicSquareAdapter getPresenter() {
        if (presenter == null) {
            presenter = new TopicSquareAdapter(this);
        }
        return presenter;
    }
}
