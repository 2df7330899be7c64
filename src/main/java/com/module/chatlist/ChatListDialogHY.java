/*
 * Lists the locally stored conversations and opens the one the user taps. refresh reloads every
 * row from ChatListDM into the list the adapter reads, on each onResume or when called from
 * outside, as MessageTabFragment does. It works both as a dialog, where onStart makes it a
 * full-width sheet at the bottom, and embedded as a plain fragment, where there is no dialog to
 * size or dismiss. open sends family rows to the family page and other rows to the router by user
 * id.
 */
package com.module.chatlist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the local conversation list (avatar, name, last message, unread count).
 * Tapping a row opens that conversation: the family rows open the family, any other row the
 * private chat with that user.
 */
public class ChatListDialogHY extends DialogFragment {
    /**
     * The adapter and the click listener share this list, so a row's position is also its index
     * here.
     */
    private final List<ChatListDM> chats = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ChatAdapter adapter = new ChatAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chat_list, container, false);
        ListView listView = view.findViewById(R.id.lv_chat);
        // Shown in place of the list while chats is empty.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> open(chats.get(position)));
        return view;
    }

    /** Lists the conversations again, as a message read or arrived left them. */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        chats.clear();
        // Clears before adding, so rows do not pile up over repeated refreshes.
        chats.addAll(ChatListDM.findAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // An embedded fragment has no dialog, so the sizing is skipped.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    void open(ChatListDM chat) {
        // Dismisses only when shown as a dialog; when embedded, the list stays on screen.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
        int userId = chat.getUserId();
        // A family row with no ext info falls through to the user-id branch.
        if ((userId == ChatListDM.FAMILY_CHAT_USER_ID || userId == ChatListDM.FAMILY_TOURIST_USER_ID) && chat.getExtInfo() != null) {
            Family family = new Family();
            // The Family carries only the id taken from the row's ext info.
            family.setId(chat.getExtInfo().getFamily_id());
            ServiceLocator.getRouter().showFamily(family);
        } else {
            ServiceLocator.getRouter().setProgress(userId);
        }
    }

    class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return chats.size();
        }

        @Override
        public Object getItem(int position) {
            return chats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so an id can name a different chat after a
            // refresh.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when given one; every field below is set again, so no old
            // value remains.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
            }
            ChatListDM chat = chats.get(position);
            imageLoader.loadImageWithPlaceholder(chat.getAvatar_url(), (ImageView) view.findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
            ((TextView) view.findViewById(R.id.tv_nickname)).setText(chat.getNickname());
            ((TextView) view.findViewById(R.id.tv_content)).setText(chat.getContent());
            TextView unread = view.findViewById(R.id.tv_unread);
            unread.setVisibility(chat.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
            // Zero hides the badge, 42 shows "42", and 150 shows "99+".
            unread.setText(chat.getUnread_count() > 99 ? "99+" : String.valueOf(chat.getUnread_count()));
            return view;
        }
    }
}
