/*
 * Runs a settings screen whose rows and switch forward user actions to a GoddessPresenter, which
 * answers through the GoddessSettingView callbacks below (updateDisturbSwitch, onMenusLoaded,
 * showPricePicker, onUserOptionUpdated). onCreateContent builds the views and fills them from the
 * presenter's user. It reads the presenter field directly, so getPresenter must have created it
 * first. The disturb switch goes through a confirmation dialog when turned on, and disturbPending
 * is shared by that dialog's listeners. An event with code 26 re-syncs the switch from the runtime
 * user.
 */
package com.dordabex.goddess.setting;

import goddesssetting.GoddessPresenter;
import goddesssetting.GoddessSettingView;
import goddesssetting.TopicSquareAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import executor.AppExecutors;

import org.greenrobot.eventbus.Subscribe;

/**
 * 女神设置
 */
public class GoddessSettingWidget extends BaseWidget implements GoddessSettingView {


    public GoddessPresenter presenter;
    public SwitchButton switchButton;
    public TextView priceStateView;
    public RecyclerView recyclerView;
    public TopicSquareAdapter adapter;
    /**
     * Set to true once the disturb dialog's cancel or confirm handler runs, so the dismiss handler
     * can tell a real choice from a plain close.
     */
    public boolean disturbPending = false;
    /**
     * Lets onResume skip its first adapter redraw, because the list is still being built then.
     */
    public boolean firstResume = true;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_cover_video) {
                // A non-zero cover status opens the router's cancel flow; status 0 only shows a
                // toast saying the cover video is still under review.
                if (presenter.getUser().getCover_status() != 0)
                    presenter.getRouter().showCancel();
                else showToast("封面视频审核中");
            } else if (v.getId() == R.id.rl_video_price) {
                presenter.showRankList();
            } else if (v.getId() == R.id.rl_beauty_setting) {
                //设置是否支持美颜功能
                presenter.showSearch();
            }
        }
    };
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the switch on is not sent to the presenter here; it waits for the dialog's
            // confirm. Turning it off is sent at once.
            if (isChecked) {
                showDisturbNoticeDialog();
            } else {
                presenter.setDisturbEnabled(isChecked);
            }
        }
    };

    public GoddessSettingWidget(Context context) {
        super(context);
    }


    public GoddessSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoddessSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void addViewAction() {
        switchButton.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.rl_cover_video).setOnClickListener(clickListener);
        findViewById(R.id.rl_video_price).setOnClickListener(clickListener);
        findViewById(R.id.rl_beauty_setting).setOnClickListener(clickListener);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_goddess_setting);
        switchButton = (SwitchButton) findViewById(R.id.sb_switch);
        User user = presenter.getUser();
        // The NoEvent setter keeps checkedListener from firing, so loading the stored status opens
        // no dialog and sends no update.
        switchButton.setCheckedImmediatelyNoEvent(user.getDisturb_status() == 1);
        priceStateView = (TextView) findViewById(R.id.tv_video_price_state);
        priceStateView.setText(user.getVideo_dating_price_text());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is made in a post, so it is set after this method returns and after
        // showSeats has been called.
        post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter = new TopicSquareAdapter(presenter));
            }
        });
        presenter.showSeats();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GoddessPresenter(this);
        }
        return presenter;
    }


    @Override
    public void updateDisturbSwitch(int status) {
        // Status 0 forces off, 1 forces on and 2 flips the current state; any other value leaves
        // the switch unchanged. None of these fire checkedListener.
        if (status == 0)
            switchButton.setCheckedImmediatelyNoEvent(false);
        else if (status == 1)
            switchButton.setCheckedImmediatelyNoEvent(true);
        else if (status == 2)
            switchButton.setCheckedImmediatelyNoEvent(!switchButton.isChecked());
    }

    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void onMenusLoaded(List<TabMenu> topicList) {
        // The adapter is set in a post from onCreateContent, so menus can arrive before it
        // exists. The redraw is dropped in that case.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void showPricePicker(final List<UserOptionP.Price> price_list) {
        if (price_list == null)
            return;
        // Stays 0 when no option text is found in the current price text, so the picker then opens
        // on the first entry.
        int selectIndex = 0;
        List<String> priceText = new ArrayList<>();
        String tag = presenter.getUser().getVideo_dating_price_text();
        for (int i = 0; i < price_list.size(); i++) {
            priceText.add(price_list.get(i).getPrice_text());
            // This is a substring test and the loop does not break, so the last match wins: with
            // options "10" and "100" and a current text "100 per minute", both match and index 1
            // is chosen.
            if (tag.contains(price_list.get(i).getPrice_text())) {
                selectIndex = i;
            }
        }


        SinglePicker picker = new SinglePicker(mActivity, priceText);
        picker.setSelectedIndex(selectIndex);
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff0071fb);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {

            @Override
            public void onItemPicked(int index, String item) {
                // index is the picked row, and priceText was filled in the same order as
                // price_list, so it maps back to the matching Price.
                UserOptionP.Price price = price_list.get(index);
                showVideoPriceDialog(price);
            }
        });
        picker.show();


    }

    public final void showVideoPriceDialog(final UserOptionP.Price price) {
        String title = "";
        String des = "";
        // A price of 0 gets a "free" title plus a note that the other side's video calls then earn
        // nothing. Any other price puts the number into the title and leaves the description
        // empty.
        if (price.getPrice() == 0) {
            title = "视频约会价格确定设置免费？";
            des = "设置免费后对方主动视频没收益";
        } else {
            title = "视频约会价格确定设置" + price.getPrice() + "钻石/分钟吗？";
        }
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(mActivity,
                title, des, "", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCallback(String callback) {
                // Passes callbacks on to DialogCallbackHelper. Cancel does nothing, so only
                // confirm sends the new price.
                DialogCallbackHelper.onCallback(this, callback);
            }

            @Override
            public void onCancel(String cancelTag) {
            }

            @Override
            public void onConfirm(String cancelTag, String confirmTag) {
                // "video_dating_price" is the option key that the presenter sends along with the
                // chosen price.
                presenter.setVideoDatingPrice("video_dating_price", price);
            }
        });
        confirmDialog2.setCancelText("再想想");
        confirmDialog2.show();
    }

    @Override
    public void onUserOptionUpdated(String type, User user) {
        // The type argument is not checked, so any option update refreshes the price label from
        // the user that was passed in.
        setText(R.id.tv_video_price_state, user.getVideo_dating_price_text());
    }


    public final void showDisturbNoticeDialog() {
        // Cleared on every showing so that a choice made in an earlier dialog cannot stop this one
        // from resetting the switch.
        disturbPending = false;
        Dialog dialog = new ConfirmDialog2(getContext(), getString(R.string.open_disturb_notice),
                "open_disturb", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel(String tag) {
                disturbPending = true;
                // Cancel turns the switch back off without an event; the presenter is not called,
                // so the stored status stays off.
                switchButton.setCheckedImmediatelyNoEvent(false);
            }

            @Override
            public void onConfirm(String tag, String extra) {
                disturbPending = true;
                presenter.setDisturbEnabled(true);
            }

            @Override
            public void onCallback(String callback) {
                DialogCallbackHelper.onCallback(this, callback);
            }
        });
        // Closing the dialog without a choice turns the switch back off
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!disturbPending)
                    switchButton.setCheckedImmediatelyNoEvent(false);
            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including the first.
        presenter.refresh();
        if(!firstResume){
            // On later resumes the list is redrawn, for example after returning from a screen
            // opened by one of the rows.
            adapter.notifyDataSetChanged();
        }
        firstResume = false;
    }

    @Subscribe
    public void onEventMainThread(Integer eventCode) {
        switch (eventCode) {
            //勿扰模式已修改
            case 26:
                // The event can arrive before onCreateContent has found the switch. In that case
                // it is ignored, and onCreateContent later reads the status from
                // presenter.getUser().
                if (switchButton != null)
                    switchButton.setCheckedImmediatelyNoEvent(BaseRuntimeData.getInstance().getUser().getDisturb_status() == 1);
                break;
        }
    }

}
