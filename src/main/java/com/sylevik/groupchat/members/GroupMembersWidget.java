/*
 * Lists a group chat's members and lets the user pick one to receive a gift. onAfterCreate reads
 * the GroupChat passed as the widget's parameter, prepares the GiftView with the room id and
 * fetches the members once; without a parameter the widget finishes. editMode and the selected
 * member are shared by the adapter, the click handler and sendGift. Outside edit mode a tap opens
 * the member's profile; in edit mode it marks the member, and the send button opens the gift panel
 * for that pick.
 */
package com.sylevik.groupchat.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.GiftView;
import com.sylevik.groupchat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat. A tap opens a member's profile; in edit mode a tap picks the member
 * a gift goes to, and the send button hands the pick on to the gift panel.
 */
public class GroupMembersWidget extends BaseWidget {

    /**
     * Writing this field directly skips what setEditMode does: clearing the pick, toggling the
     * send button and redrawing.
     */
    public boolean editMode;
    private final List<User> members = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private GroupChat groupChat;
    /**
     * Rows compare against this by identity, so only the same User instance taken from members
     * shows as picked.
     */
    private User selected;
    private GiftView giftView;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is
            // used; the views are looked up on each bind instead of being kept in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_group_member, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final User user = members.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            imageLoader.load(user.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
            View select = row.findViewById(R.id.iv_select);
            select.setVisibility(editMode ? View.VISIBLE : View.GONE);
            select.setSelected(user == selected);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMemberClick(user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    };

    public GroupMembersWidget(Context context) {
        super(context);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.group_members_widget);
        RecyclerView list = findViewById(R.id.rv_members);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        giftView = findViewById(R.id.giftview);
        findViewById(R.id.tv_send_gift).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        groupChat = (GroupChat) getParam();
        // Without a GroupChat there is no room id for the gift panel or the member request, so the
        // widget closes before either is used.
        if (groupChat == null) {
            finish();
            return;
        }
        giftView.init(getActivity(), -1, "groupchat", false);
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        // A fresh UserListP asks for the first page only, and no further pages are requested.
        ServiceLocator.getGroupChatApi().getGroupUsers(groupChat.getId(), "member", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    return;
                }
                members.clear();
                members.addAll(result.getUsers());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each toggle drops the current pick, so a member picked before leaving edit mode is not
     * carried into the next session.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected = null;
        setVisibility(R.id.tv_send_gift, editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * For example, with edit mode on, tapping a member stores it and redraws the list so its
     * indicator turns selected. With edit mode off, the same tap opens that member's profile by
     * id.
     */
    private void onMemberClick(User user) {
        if (editMode) {
            selected = user;
            adapter.notifyDataSetChanged();
        } else {
            ServiceLocator.getRouter().openUserDetail(user.getId());
        }
    }

    private void sendGift() {
        // Sending needs a pick; without one, a toast asks the user to choose a member and the
        // panel stays closed.
        if (selected == null) {
            showToast("请选择要赠送的成员");
            return;
        }
        // The panel is aimed at the single picked member before show and refresh are called.
        giftView.setOptionType("groupchat_personal");
        giftView.setAll(false);
        giftView.setUserId(selected.getId());
        giftView.setSingleUser(selected);
        giftView.show();
        giftView.refresh();
    }

    @Override
    public void onDestroy() {
        // The gift panel is found in onCreateContent, so it can be null here if that method never
        // ran.
        if (giftView != null) {
            giftView.release();
        }
        super.onDestroy();
    }
}
