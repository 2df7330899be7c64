/*
 * Shows the general settings list. Rows are filled once the current user's statuses arrive from
 * MainApi, and refreshItem redraws a single row. The presenter is created lazily by getPresenter
 * and shared with the adapter, which gets the rows the widget adds through presenter.addMenu.
 */
package app.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;
import com.sylevik.mysetting.R;

/**
 * General settings: a switch row for each notice and effect setting and the effects quality row,
 * with the statuses the server holds for the user (0 on or vivid, 1 off or dim).
 */
public class GeneralSettingWidget extends BaseWidget implements GeneralSettingView {
    private GeneralSettingPresenter presenter;
    private GeneralSettingAdapter adapter;

    public GeneralSettingWidget(Context context) {
        super(context);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created lazily, once, and onCreateContent hands this same instance to
        // the adapter.
        if (presenter == null) {
            presenter = new GeneralSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_general_setting);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GeneralSettingAdapter(presenter);
        list.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(presenter) {
            @Override
            public void dataCallback(User user) {
                // A failed check or an error answer leaves the list empty.
                if (!presenter.checkCallbackData(user, true) || !user.isErrorNone()) {
                    return;
                }
                // The five rows take titles[0] to titles[4] in this order, so the array needs at
                // least five entries in the same order.
                String[] titles = getResources().getStringArray(R.array.general_setting_titles);
                // The third argument is 1 for the three notice and effect switches, 2 for chat
                // matching and 3 for the quality row.
                presenter.addMenu(new GeneralMenu("feed_notice_status", titles[0], 1, user.getFeed_notice_status()));
                presenter.addMenu(new GeneralMenu("gift_svga_status", titles[1], 1, user.getGift_svga_status()));
                presenter.addMenu(new GeneralMenu("mount_svga_status", titles[2], 1, user.getMount_svga_status()));
                presenter.addMenu(new GeneralMenu("close_chat_matching", titles[3], 2, user.getClose_chat_matching()));
                // A vivid user gets status 0, and any other user gets 1.
                presenter.addMenu(new GeneralMenu("special_effects_type", titles[4], 3, user.isVivid() ? 0 : 1));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refreshItem(int position) {
        // Only the row at that position is redrawn.
        adapter.notifyItemChanged(position);
    }
}
