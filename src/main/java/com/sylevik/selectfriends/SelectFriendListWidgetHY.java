/*
 * Lists the user's friends through the presenter from FriendsFragmentHY.friendsOf, which reports
 * to this widget as its FansView. The adapter reads the presenter's users on every count and bind.
 * A tap flips the select flag on that User object itself, so the choice lives in the presenter's
 * list. save then collects the checked users in list order, sends them in a UserListP, and closes
 * the screen when the server reports no error.
 */
package com.sylevik.selectfriends;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.friends.FriendsFragmentHY;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;
import app.fans.FansPresenter;
import app.fans.FansView;
import app.image.BasePresenter;
import k.i.w.i.m.assemble.R;

/** The user's friends to pick close friends from: a tap checks one, 完成 saves those checked on the server. */
public class SelectFriendListWidgetHY extends BaseWidget implements FansView {
    public FansPresenter presenter;
    public RecyclerView.Adapter<BaseViewHolder> adapter;

    public SelectFriendListWidgetHY(Context context) {
        super(context);
    }

    public SelectFriendListWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFriendListWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = FriendsFragmentHY.friendsOf(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.fragment_fans_hy);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_select_friend_hy;
            }

            @Override
            public int getItemCount() {
                return presenter.getUsers().size();
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                User user = presenter.getUserAt(position);
                holder.setText(R.id.tv_nickname, user.getShowName());
                holder.setSelected(R.id.iv_select, user.isSelect());
                // The flag is kept on the User rather than in the cell, so it survives scrolling
                // and rebinding; only this row is redrawn.
                holder.itemView.setOnClickListener(v -> {
                    user.setSelect(!user.isSelect());
                    notifyItemChanged(position);
                });
            }
        };
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        mActivity.setRightText("完成", v -> save());
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void setEmptyState(boolean show) {
        // Shows or hides the empty text, then redraws every row from the presenter's current list.
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
    }

    public void save() {
        // For example, friends A, B and C with A and C checked send [A, C]; with none checked, an
        // empty list is still sent.
        List<User> picked = new ArrayList<>();
        for (User user : presenter.getUsers()) {
            if (user.isSelect()) {
                picked.add(user);
            }
        }
        UserListP list = new UserListP();
        list.setUsers(picked);
        // The presenter is passed to the callback, and its checkCallbackData screens the reply
        // before anything is shown.
        ServiceLocator.getMainApi().updateUserList(list, new RequestDataCallback<UserListP>(presenter) {
            @Override
            public void dataCallback(UserListP p) {
                if (presenter.checkCallbackData(p, true)) {
                    // The server's reason is shown for any reply that passes the check, and the
                    // screen closes only on success.
                    showToast(p.getError_reason());
                    if (p.isErrorNone()) {
                        finish();
                    }
                }
            }
        });
    }
}
