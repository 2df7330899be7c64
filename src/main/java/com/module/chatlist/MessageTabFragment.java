/*
 * Switches between two child fragments, the conversation list and the call history, through two
 * tab labels. show hides every child, then shows the chosen one or adds it under its tag the first
 * time, so each page is created once and kept. refresh forwards to the list's own refresh.
 */
package com.module.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatro.kiwi.R;

import k.i.w.i.m.callrecord.KiwiCallRecordFragment;

/** The message tab: the user's conversations (ChatListDialogHY's list) and, beside them, the call history. */
public class MessageTabFragment extends Fragment {
    /**
     * Used both as the tab keys and as the child fragments' tags.
     */
    static final String CHATS = "chats";
    static final String CALLS = "calls";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_tab, container, false);
        view.findViewById(R.id.tv_tab_chats).setOnClickListener(v -> show(CHATS));
        view.findViewById(R.id.tv_tab_calls).setOnClickListener(v -> show(CALLS));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show(CHATS);
    }

    /** Lists the conversations again, as a message that arrived left them. */
    public void refresh() {
        Fragment list = getChildFragmentManager().findFragmentByTag(CHATS);
        // Skips the refresh until the list has been added and its view built.
        if (list instanceof ChatListDialogHY && list.getView() != null) {
            ((ChatListDialogHY) list).refresh();
        }
    }

    void show(String tag) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment page : manager.getFragments()) {
            transaction.hide(page);
        }
        Fragment page = manager.findFragmentByTag(tag);
        if (page == null) {
            // Created on first use of a tag; any tag other than CALLS gets the conversation list.
            transaction.add(R.id.fl_message_content, CALLS.equals(tag) ? new KiwiCallRecordFragment() : new ChatListDialogHY(), tag);
        } else {
            transaction.show(page);
        }
        // Committed at once, so findFragmentByTag sees the page on the next show or refresh.
        transaction.commitNowAllowingStateLoss();
        // Marks only the chosen tab label as selected.
        getView().findViewById(R.id.tv_tab_chats).setSelected(CHATS.equals(tag));
        getView().findViewById(R.id.tv_tab_calls).setSelected(CALLS.equals(tag));
    }
}
