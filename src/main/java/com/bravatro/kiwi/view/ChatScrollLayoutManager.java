package com.bravatro.kiwi.view;

import android.content.Context;

import com.torviren.livemessage.views.ScrollLayoutManager;

/** The chat list's layout manager: vertical, with the short smooth scroll of ScrollLayoutManager. */
public class ChatScrollLayoutManager extends ScrollLayoutManager {
    public ChatScrollLayoutManager(Context context) {
        super(context);
    }
}
