package app.adapter;

/**
 * Told when a list is scrolled near its end, to load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
