// Stand-in for the common-views library's looping pager: a RecyclerView that shows one page at a time, wraps from the last page to the first, and reports the page that settles.
package com.sh.commonviews.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LoopPageRecyclerView extends RecyclerView {

    /** Copies of the page list laid end to end, so that scrolling past the last page reaches the first. */
    private static final int LOOPS = 1000;

    public abstract static class LoopAdapter<VH extends LoopViewHolder> extends RecyclerView.Adapter<VH> {
    }

    public static class LoopViewHolder extends RecyclerView.ViewHolder {
        public LoopViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position, View itemView);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private LoopAdapter<LoopViewHolder> pages;
    private OnPageChangeListener pageChangeListener;
    private int selectedPage = -1;

    private final RecyclerView.Adapter<LoopViewHolder> loopAdapter = new RecyclerView.Adapter<LoopViewHolder>() {
        @NonNull
        @Override
        public LoopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return pages.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull LoopViewHolder holder, int position) {
            pages.onBindViewHolder(holder, toPage(position));
        }

        @Override
        public int getItemViewType(int position) {
            return pages.getItemViewType(toPage(position));
        }

        @Override
        public int getItemCount() {
            int count = pageCount();
            return count > 1 ? count * LOOPS : count;
        }
    };

    public LoopPageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoopPageRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopPageRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    reportSettledPage();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setPageAdapter(LoopAdapter<? extends LoopViewHolder> adapter) {
        pages = (LoopAdapter<LoopViewHolder>) adapter;
        selectedPage = -1;
        setAdapter(loopAdapter);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Shows the page at once, in the middle copy of the list so that both directions can scroll. */
    public void setCurrentItem(int page) {
        int count = pageCount();
        if (count == 0 || page < 0 || page >= count) {
            return;
        }
        int position = count > 1 ? (LOOPS / 2) * count + page : page;
        scrollToPosition(position);
        selectedPage = -1;
        post(this::reportSettledPage);
    }

    /** Rebinds the pages after the page list changed. */
    public void notifyPagesChanged() {
        loopAdapter.notifyDataSetChanged();
    }

    private int pageCount() {
        return pages == null ? 0 : pages.getItemCount();
    }

    private int toPage(int position) {
        int count = pageCount();
        return count == 0 ? 0 : position % count;
    }

    private void reportSettledPage() {
        if (getLayoutManager() == null) {
            return;
        }
        View view = snapHelper.findSnapView(getLayoutManager());
        if (view == null) {
            return;
        }
        int position = getChildAdapterPosition(view);
        if (position == NO_POSITION) {
            return;
        }
        int page = toPage(position);
        if (page != selectedPage) {
            selectedPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page, view);
            }
        }
    }
}
