package com.sylevik.groupchat.chat;

import androidx.recyclerview.widget.RecyclerView;

/** A chat room's message list adapter; a tap on the list closes the soft input through the listener. */
public abstract class BaseChatAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface SoftInputListener {
        void onSoftInputChanged(boolean visible);
    }

    protected SoftInputListener softInputListener;

    public void setSoftInputListener(SoftInputListener softInputListener) {
        this.softInputListener = softInputListener;
    }
}
