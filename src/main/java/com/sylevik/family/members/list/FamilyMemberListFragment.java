/*
 * Shows one paged list of family members, in the mode that loadMembers passes to the presenter,
 * which owns the member data, the paging state and all server actions. A tap on a row reaches
 * setStatus, which stores the row index. It then opens a profile, asks to confirm a leader
 * transfer, or shows a menu of management actions. actionListener and confirmListener act on that
 * stored index through the presenter. After each load the presenter calls notifyListChanged, which
 * ends the refresh, updates the adapter and sends the member count to the host activity.
 */
package com.sylevik.family.members.list;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import dialog.DialogItem;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import familymember.FamilyMemberAdapter;
import app.family2.FamilyMemberPresenter;
import app.family2.FamilyMemberView;
import app.image.BasePresenter;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.dialog.ActionListDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.sylevik.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberListFragment extends BaseFragment implements FamilyMemberView {

    public RecyclerView recyclerView;
    public FamilyMemberAdapter adapter;
    public FamilyMemberPresenter presenter;

    public ConfirmDialog2 confirmDialog;
    /**
     * -1 means no row is selected; setStatus writes it and both listeners read it.
     */
    public int selectedPosition = -1;

    @Override
    public void setStatus(int position) {
        // Stored before any checks so that later dialog callbacks act on this row.
        selectedPosition = position;
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        Family family = presenter.getCurrentFamily();
        if (family == null) {
            return;
        }
        // Tapping yourself always opens your own profile and offers no management actions.
        if (presenter.getCurrentUser().getId() == user.getId()) {
            //自己的信息
            presenter.getRouter().openProfile(presenter.getMember(position).getId());
            return;
        }

        // Members who are not managers can only view profiles.
        if (!family.isManager()) {
            presenter.getRouter().openProfile(user.getId());
            return;
        }

        // In transfer mode, a patriarch who taps another member gets a confirmation; confirming
        // with action "transfer" calls presenter.leaveFamily for that row.
        if (family.isPatriarch() && !TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            showConfirmDialog("确定转让族长？",
                    "确认将新族长身份让给\"" + user.getNickname() + "\"？确定后你将失去族长身份",
                    "transfer");
            return;
        }

        // The menu always has view-profile and cancel. A patriarch also gets a manager toggle for
        // non-visitors. A patriarch, or an elder acting on a non-patriarch, also gets a mute
        // toggle and kick. For example, an elder tapping a muted ordinary member sees view,
        // unmute, kick, cancel.
        List<DialogItem> items = new ArrayList<>();


        items.add(new DialogItem(getString(R.string.find_data)));

        //老板可以将成员设为管理员或取消
        if (!user.isVisitor() && family.isPatriarch()) {
            if (!user.isElder()) {
                items.add(new DialogItem(getString(R.string.add_manger)));
            } else {
                items.add(new DialogItem(getString(R.string.permit_manger)));
            }
        }

        //管理员可以禁言或踢出
        if (family.isPatriarch() || (family.isElder() && !user.isPatriarch())) {
            if (user.isForbidden()) {
                items.add(new DialogItem(getString(R.string.cancel_forbidden)));
            } else {
                items.add(new DialogItem(getString(R.string.forbidden)));
            }
            items.add(new DialogItem(getString(R.string.family_kickout)));
        }
        items.add(new DialogItem(getString(R.string.cancel)));

        ActionListDialog actionDialog = new ActionListDialog(activity, items);
        actionDialog.setOnItemClickListener(actionListener);
        actionDialog.show();
    }

    public final void showConfirmDialog(String title, String content, String action) {
        // An empty title selects the constructor without a title, which the kick confirmation
        // uses; the content is set again and the cancel label is fixed either way.
        if (TextUtils.isEmpty(title)) {
            confirmDialog = new ConfirmDialog2(activity, content, action, confirmListener);
        } else {
            confirmDialog = new ConfirmDialog2(activity, title, content, action, confirmListener);
        }
        confirmDialog.setContent(content);
        confirmDialog.setCancelText("再想想");
        confirmDialog.show();
    }

    public ActionListDialog.OnItemClickListener actionListener = new ActionListDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            // Ignores clicks when no row is stored or the row is no longer in the presenter's
            // list.
            if (selectedPosition == -1 || presenter.getMember(selectedPosition) == null) {
                return;
            }
            // Items are matched by their displayed text against the string resources, so those
            // labels must stay distinct; cancel matches none and does nothing.
            if (TextUtils.equals(item.getText(), getString(R.string.forbidden))) {  //禁言
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getText(), getString(R.string.cancel_forbidden))) { //取消禁言
                presenter.unforbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getText(), getString(R.string.family_kickout))) { //踢出家族
                // Kicking goes through a confirmation with action "0", with the nickname inside a
                // font tag; muting and unmuting apply at once.
                showConfirmDialog("",
                        "您确定将<font color='#A722FF'>" + presenter.getMember(selectedPosition).getNickname() + "</font>踢出家族吗？",
                        "0");
            } else if (TextUtils.equals(item.getText(), getString(R.string.permit_manger))) {
                // Role 0 removes manager rights and role 1 grants them.
                presenter.setMemberRole(selectedPosition, 0);
            } else if (TextUtils.equals(item.getText(), getString(R.string.add_manger))) {
                presenter.setMemberRole(selectedPosition, 1);
            } else if (TextUtils.equals(item.getText(), getString(R.string.find_data))) {
                presenter.getRouter().openProfile(presenter.getMember(selectedPosition).getId());
            }
        }
    };

    public ConfirmDialog2.ConfirmDialogListener confirmListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String action, String content) {
            // Each confirm action string maps to one presenter call on the stored row.
            if (TextUtils.equals(action, "1")) { //禁言
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(action, "0")) { //踢出
                presenter.kickMember(selectedPosition);
            } else if (TextUtils.equals(action, "transfer")) {
                presenter.leaveFamily(selectedPosition);
            }
        }
    };


    @Override
    public void addViewAction() {
        super.addViewAction();

    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyMemberPresenter(this);
        }
        return presenter;
    }

    public void loadMembers(int type, Family family) {
        // Creates the presenter, because the widget calls this right after constructing the
        // fragment and before its lifecycle has run.
        getPresenter();
        presenter.setFamilyWithMode(type, family);
    }

    @Override
    public void notifyListChanged(int position, boolean reset) {
        // isLastPaged tells the refresh layout whether more pages can load.
        requestDataFinish(presenter.getFamilyPage().isLastPaged());
        if (adapter != null) {
            // Position -1 means the whole list changed; any other value redraws just that row.
            if (position != -1) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        updateMemberCount();
        // The empty view's visibility follows the reset flag.
        setVisibility(R.id.tv_empty, reset);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_member_list);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        recyclerView.setItemAnimator(null);
        // A one-column grid acts as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        recyclerView.setAdapter(adapter = new FamilyMemberAdapter(presenter));


    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads when the tab becomes visible only if the presenter reports an expired session,
        // and first scrolls to the top if rows exist.
        if (presenter != null && presenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getMembers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }

    public final void updateMemberCount() {
        if (getActivity() != null && presenter.getFamilyPage() != null) {
            // Prefers user_num and falls back to total_entries when user_num is 0 or less, so
            // user_num 0 with 35 entries gives 35.
            int count = presenter.getFamilyPage().getUser_num();
            if (count <= 0) {
                count = presenter.getFamilyPage().getTotal_entries();
            }
            // Handed to the host activity's customBus; the widget reads getWhat from it to retitle
            // its members tab.
            CustomBus customBus = new CustomBus(count);
            ((BaseActivity) getActivity()).customBus(customBus);
        }
    }

    @Override
    public void onLeaveSuccess() {
        // Sets the current family's role to 3, then closes the activity, swallowing any failure,
        // and posts 49 on the default EventBus.
        presenter.getCurrentFamily().setRole(3);
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {
        }
        EventBus.getDefault().post(49);
    }
}
