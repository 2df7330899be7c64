/*
 * Video-call list screen that hosts a widget from its layout and forwards the delegate's user-list
 * callbacks to VideoCallHelper. A top-right button is set up only for users with sex 0. onResume
 * refreshes its label, so a status change is picked up when the user returns to this screen.
 * Tapping the button routes by the user's video goddess status.
 */
package k.i.w.i.m.assemble.activity;

import videocall.VideoCallCoreDelegate;
import videocall.VideoCallHelper;

import listener.NormalClickListener;
import app.api.ServiceLocator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;

import java.util.List;

import k.i.w.i.m.assemble.R;

public class KiwiP2pVideoActivity extends BaseActivity implements VideoCallCoreDelegate {


    @Override
    public void addViewAction() {
        setTitle(R.string.p2pvideo);
        setLeftPic(R.mipmap.icon_back_black, rightClickListener);
    }


    public NormalClickListener rightClickListener = new NormalClickListener() {
        @Override public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                User user = BaseRuntimeData.getInstance().getUser();
                // Status 0 only shows a pending-review toast, 1 opens the settings screen, and any
                // other value opens the application screen.
                if (user.getVideo_goddess_status() == 0) {
                    showToast("入驻申请审核中，请耐心等待");
                } else if (user.getVideo_goddess_status() == 1) {
                    ServiceLocator.getRouter().openGoddessSetting();
                } else {
                    ServiceLocator.getRouter().openGoddessApply();
                }
            }
        }
    };

    public void updateRightButton() {
        User user = BaseRuntimeData.getInstance().getUser();
        // Users with any other sex value get no right button from here. Status 1 shows the
        // settings label, and every other status, 0 included, shows the apply label.
        if (user.getSex()==0) {
            setRightTextColor(getResources().getColor(R.color.mainColor), 15f);
            if (user.getVideo_goddess_status() != 1) {
                setRightText(R.string.video_goddess, rightClickListener);
            } else {
                setRightText(R.string.goddess_setting, rightClickListener);
            }
        }
    }

    @Override public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_p2p_video);
        super.onCreateContent(savedInstanceState);
        // Fills the inherited top-right view fields from this layout, after setContentView has
        // inflated it.
        viewRight = findViewById(R.id.view_top_right);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
    }

    @Override public CoreWidget onCreateWidget() {
        CoreWidget widget = (CoreWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override public void onResume() {
        super.onResume();
        updateRightButton();
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {
        VideoCallHelper.handleUserListLoaded(this, userListP);
    }

    @Override
    public void onUsersLoaded(List userList) {
        VideoCallHelper.handleUsersLoaded(this, userList);
    }
}
