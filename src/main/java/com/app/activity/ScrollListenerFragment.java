package com.app.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page whose list scrolling its parent follows (to hide or show its own header).
 */
public class ScrollListenerFragment extends BaseFragment {
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    };

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
