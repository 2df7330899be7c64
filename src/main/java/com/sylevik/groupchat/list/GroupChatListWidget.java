/*
 * Shows group chat rooms in a paged list that refreshes and loads more through the
 * SmartRefreshLayout. Every load goes through load: a fresh GroupChatListP asks for the first
 * page, while listP, the last successful response, is sent back to ask for the next. A first-page
 * result replaces the rows and later pages are appended, and the empty label tracks whether any
 * rooms are listed. Tapping a room hands it to the router's group detail screen.
 */
package com.sylevik.groupchat.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.groupchat.R;

/** The group chat rooms, a page at a time; a tap opens one (entering a room joins it). */
public class GroupChatListWidget extends BaseWidget {
    /**
     * Only a successful response replaces this, so after a failed load-more the next attempt sends
     * the same request again.
     */
    private GroupChatListP listP = new GroupChatListP();
    private final BaseAdapter<GroupChat, BaseViewHolder> adapter = new BaseAdapter<GroupChat, BaseViewHolder>() {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_member;
        }

        @Override
        public void onBindItem(BaseViewHolder holder, GroupChat item, int position) {
            holder.setText(R.id.tv_nickname, item.getName());
            holder.loadImageWithPlaceholder(R.id.iv_avatar, item.getIcon_url(), R.mipmap.icon_default_avatar);
        }

        @Override
        public void onItemClick(BaseViewHolder holder, GroupChat item, int position, View view) {
            ServiceLocator.getRouter().showGroupDetail(item);
        }
    };

    public GroupChatListWidget(Context context) {
        super(context);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        // The layout must provide refreshLayout, recyclerview and tv_empty, the ids this widget
        // looks up.
        loadLayout(R.layout.widget_blacklist_hy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        load(new GroupChatListP());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(new GroupChatListP());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        load(listP);
    }

    /** The server answers the page after the one request holds, or the first for an empty request. */
    private void load(GroupChatListP request) {
        ServiceLocator.getGroupChatApi().getGroupChatList(request, "", new RequestDataCallback<GroupChatListP>() {
            @Override
            public void dataCallback(GroupChatListP result) {
                // A null result or a server error ends the loading indicator and shows either a
                // fixed network-error message or the server's reason. The rows and listP stay as
                // they were.
                if (result == null || !result.isErrorNone()) {
                    requestDataFinish();
                    showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    return;
                }
                listP = result;
                // Without this clear, a refresh would append the first page to the rows already
                // shown and duplicate them.
                if (result.isFirstPage()) {
                    adapter.getItems().clear();
                }
                adapter.getItems().addAll(result.getGroups());
                adapter.notifyDataSetChanged();
                requestDataFinish(result.isLastPaged());
                // This is checked after merging, so the label shows only when no rooms are listed
                // at all, not when a later page comes back empty.
                setVisibility(R.id.tv_empty, adapter.getItems().isEmpty());
            }
        });
    }
}
