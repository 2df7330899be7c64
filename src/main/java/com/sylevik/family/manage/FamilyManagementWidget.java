/*
 * Shows one family's card and the actions the viewer may take on it. The family comes from the
 * screen's object param, or, when that is absent and a text param is given, from
 * FamilyApi.getFamilyByCode. show fills the card and closes the screen when no family is
 * available. Only joined members with a role from 1 to ELDER see the applications and members
 * links, and the action button either enters a joined family or sends a join application.
 */
package com.sylevik.family.manage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.Family;
import com.sylevik.family.R;

import listener.NormalClickListener;

/**
 * A family's card (the screen's param, or loaded by the family id given as its text): its avatar, name, id, level, members and description.
 * Its patriarch and elders reach its join applications and members from here; a member enters
 * it, anyone else applies to join it.
 */
public class FamilyManagementWidget extends BaseWidget {
    private static final int ELDER = 2;

    /**
     * Set by show and read by every click branch; null once show has finished the screen.
     */
    private Family family;

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_family_applies) {
                ServiceLocator.getRouter().showSubtitle(String.valueOf(family.getId()));
            } else if (id == R.id.tv_family_members) {
                ServiceLocator.getRouter().showFamilyDetail(family);
            } else if (id == R.id.tv_family_action) {
                // A member opens the family; anyone else applies instead.
                if (family.isIs_join()) {
                    ServiceLocator.getRouter().showFamily(family);
                } else {
                    apply();
                }
            }
        }
    };

    public FamilyManagementWidget(Context context) {
        super(context);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_management);
        setViewOnClick(R.id.tv_family_applies, clickListener);
        setViewOnClick(R.id.tv_family_members, clickListener);
        setViewOnClick(R.id.tv_family_action, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        if (getParam() == null && !TextUtils.isEmpty(getParamStr())) {
            // Opened with the family's id alone (the family chat's detail): load the family first.
            ServiceLocator.getFamilyApi().getFamilyByCode(getParamStr(), new RequestDataCallback<Family>() {
                @Override
                public void dataCallback(Family result) {
                    // A null reply or any error code becomes null, which makes show finish the
                    // screen.
                    show(result == null || result.getError() != CoreProtocol.ERROR_NONE ? null : result);
                }
            });
            return;
        }
        // With neither param given this is show(null), which also finishes.
        show((Family) getParam());
    }

    private void show(Family family) {
        this.family = family;
        if (family == null) {
            finish();
            return;
        }
        new ImageLoader(R.mipmap.icon_default_avatar).load(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_family_avatar));
        setText(R.id.tv_family_name, family.getName());
        setText(R.id.tv_family_id, "ID:" + family.getId());
        setText(R.id.tv_family_level, "Lv." + family.getLevel());
        setText(R.id.tv_family_user_num, family.getUser_num() + "人");
        setText(R.id.tv_family_descriptions, family.getDescriptions());
        // Role 1 or 2 counts as a manager and role 0 or 3 does not; any role is ignored unless the
        // viewer has joined.
        boolean manager = family.isIs_join() && family.getRole() >= 1 && family.getRole() <= ELDER;
        setVisibility(R.id.tv_family_applies, manager);
        setVisibility(R.id.tv_family_members, manager);
        setText(R.id.tv_family_action, family.isIs_join() ? "进入家族" : "申请加入");
    }

    private void apply() {
        // The first argument is sent empty; the family is picked by its id.
        ServiceLocator.getFamilyApi().applyFamily("", family.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null) {
                    // A null reply shows a fixed network-trouble message; otherwise the server's
                    // reason is shown on success as well as failure.
                    showToast("网络异常，请稍后再试");
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }
}
