/*
 * Provides the profile menu for a chat partner: a follow toggle plus a list of actions such as
 * viewing the profile, adding a remark, pinning, blocking the feed, blacklisting and reporting.
 * The target user arrives as the widget parameter and is stored in ChatMenuPresenter; without it
 * the widget finishes before any view is built. After creation the presenter loads either the
 * noble menu set or the normal one. It then calls back through ChatMenuView to redraw rows or the
 * follow state. Menu taps are dispatched by each item's string key to presenter actions or to
 * router screens.
 */
package k.i.w.i.m.chatmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chatmenu.ChatMenuAdapter;
import chatmenu.ChatMenuPresenter;
import chatmenu.ChatMenuView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ChatProfileMenu;
import com.app.model.protocol.bean.User;

import dialog.RemarkDialog;

import listener.NormalClickListener;

import app.image.BasePresenter;

public class KiwiChatMenuWidget extends BaseWidget implements ChatMenuView {

    public ChatMenuPresenter presenter;
    public ChatMenuAdapter adapter;
    public AnsenTextView followButton;
    public RemarkDialog remarkDialog;

    public KiwiChatMenuWidget(Context context) {
        super(context);
    }

    public KiwiChatMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiChatMenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Only the follow button is wired to menuClickListener here; list rows report their clicks
        // through onMenuItemClick instead.
        setViewOnClick(this.followButton, this.menuClickListener);
    }

    @Override
    public void updateFollowState(User user) {
        followButton.setSelected(user.isFollowing());
    }

    public final NormalClickListener menuClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_follow)
                presenter.toggleFollow();
        }
    };

    @Override
    public void onMenuItemClick(int position) {
        ChatProfileMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }
        // Each branch returns once its key is handled, so a key that matches none of them falls
        // through and does nothing.
        if (menu.getKey().equals("look_person_info")) {
            if (presenter.getTargetUser() == null)
                return;
            presenter.getRouter().openUserDetail(presenter.getTargetUser().getId());
            return;
        }

        if (menu.getKey().equals("add_remark")) {
            if (presenter.getTargetUser() == null)
                return;
            // The dialog is kept in a field so that refreshMenu can dismiss it later;
            // remarkListener forwards the confirmed text to the presenter.
            remarkDialog = new RemarkDialog(getActivity(), presenter.getTargetUser());
            remarkDialog.setCallback(remarkListener);
            remarkDialog.show();
            return;
        }
        if (menu.getKey().equals("setting_top")) {
            presenter.toggleTop();
            return;
        }
        if (menu.getKey().equals("feed_forbidden")) {
            // switch to the other status
            if (menu.getStatus() == presenter.statusOn) {
                // The row position is passed to the presenter along with the new status.
                presenter.updateFeedForbidden(presenter.statusOff, position);
            } else {
                presenter.updateFeedForbidden(presenter.statusOn, position);
            }
            return;
        }
        if (menu.getKey().equals("change_black")) {
            presenter.toggleBlacklist();
            return;
        }

        if (menu.getKey().equals("report")) {
            presenter.getRouter().openReport(presenter.getTargetUser().getId());
            return;
        }
    }

    public final RemarkDialog.Callback remarkListener = new RemarkDialog.Callback() {

        @Override
        public void cancel() {
        }

        @Override
        public void onRemarkConfirm(String remark) {
            presenter.saveRemark(remark);
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatMenuPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        if (presenter.getTargetUser() != null)
            followButton.setSelected(presenter.getTargetUser().isFollowing());

        // Users whose noble level is above 7 get the noble menu set; all other users get the
        // normal menus, loaded with -1.
        if (presenter.getCurrentUser().getNoble_level() > 7) {
            presenter.loadNobleMenus();
        } else {
            presenter.loadMenus(-1);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_chat_menu_kiwi);
        // A parameter that is not a User throws on the cast, and a null one leaves no target user.
        // In both cases the widget finishes without building its views.
        try {
            User user = (User) this.getParam();
            presenter.setTargetUser(user);
        } catch (Exception e) {
            finish();
            return;
        }
        if (presenter.getTargetUser() == null) {
            finish();
            return;
        }
        initViews();
    }

    public final void initViews() {
        this.followButton = (AnsenTextView) findViewById(R.id.tv_follow);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshMenu(int position) {
        if (adapter != null) {
            // A position of -1 redraws every row and returns before the remark dialog is touched.
            // Any other position redraws only that row and then dismisses and clears an open
            // remark dialog.
            if (position == -1) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.notifyItemChanged(position);
        }
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }
}
