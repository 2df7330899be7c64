package com.sylevik.family.chat;

import androidx.recyclerview.widget.RecyclerView;

/** A room's message list adapter; tells its screen when the user expands or folds the list. */
public abstract class BaseChatAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Callback callback;

    public interface Callback {
        void onChanged(boolean showAll);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
