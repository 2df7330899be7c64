/*
 * Serves one feed tab's rows to the adapter and reports back through FeedView. Both refreshData
 * and loadMoreData go through load, which sends the feed path with the current page object. On
 * success it replaces or extends the inherited dynamics list and then calls onFeedsLoaded. Row
 * actions are handed to inherited helpers, and the onListChanged and onLiked hooks are answered by
 * redrawing the whole list or one row.
 */
package com.sylevik.m.dynamiclist;

import app.dynamic.list.DynamicDataSource;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.TopicSquare;

import java.util.List;

import dynamic.DynamicLikeEvent;

/**
 * One feed tab: loads the dynamics of a feed path ("/api/feeds", "/api/feeds/follow", ...) page
 * by page and handles what is done on one of them.
 */
public class DynamicFeedPresenter extends app.dynamic.adapter.DynamicDataSource
        implements DynamicDataSource, DynamicDataSource.Navigator {

    public interface FeedView extends app.view.BaseView {
        void onFeedsLoaded(boolean isEmpty, boolean lastPage);

        void onItemChanged(int position);
    }

    private final FeedView feedView;
    private final String path;
    /**
     * Set when load sends a request and cleared by the newest reply; while it is set, only a
     * refresh may send another request.
     */
    private boolean loading;
    private int requestSeq;

    public DynamicFeedPresenter(FeedView view, String path) {
        super(view);
        this.feedView = view;
        this.path = path;
    }

    @Override
    public void refreshData() {
        // Starts from a new DynamicListP instead of the page state that the last reply stored.
        page = new DynamicListP();
        load(true);
    }

    @Override
    public void loadMoreData() {
        if (page.isLastPaged()) {
            feedView.requestDataFinish();
            return;
        }
        load(false);
    }

    private void load(final boolean refresh) {
        // A load-more is dropped while any request is pending, but a refresh always goes through.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        // Each request gets a higher number. For example, a load-more sent as 3 is still pending
        // when a refresh sends 4, so reply 3 fails the check below and is dropped, and loading
        // stays set until reply 4 arrives.
        final int seq = ++requestSeq;
        api.pushDynamicList(path, page, new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP result) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    feedView.requestDataFinish();
                    feedView.showToast(result.getError_reason());
                    return;
                }
                // The list is cleared only once a refresh succeeds, so a failed refresh leaves the
                // old rows on screen.
                if (refresh) {
                    dynamics.clear();
                }
                // The reply becomes the page state that the next loadMoreData sends.
                page = result;
                if (result.getFeeds() != null) {
                    dynamics.addAll(result.getFeeds());
                }
                feedView.onFeedsLoaded(dynamics.isEmpty(), result.isLastPaged());
            }
        });
    }

    @Override
    protected void onListChanged(int position) {
        // A negative position stands for the whole list, which is redrawn with its empty and
        // last-page state; any other position redraws one row.
        if (position < 0) {
            feedView.onFeedsLoaded(dynamics.isEmpty(), page.isLastPaged());
        } else {
            feedView.onItemChanged(position);
        }
    }

    @Override
    protected void onLiked(int position) {
        feedView.onItemChanged(position);
    }

    @Override
    public List<Dynamic> getItems() {
        return getDynamicList();
    }

    @Override
    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    @Override
    public void toggleLike(int position) {
        likeDynamic(position);
    }

    /** Greets the author of the dynamic at position. */
    @Override
    public void accost(final int position) {
        final Dynamic dynamic = getDynamic(position);
        // No request is made for a missing row, a row without a user, or a row already greeted.
        if (dynamic == null || dynamic.getUser() == null || dynamic.isIs_ringed()) {
            return;
        }
        api.fetchRingByCode("dynamic", dynamic.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isErrorNone()) {
                    // Only the local flag changes, so the row shows as greeted without the feed
                    // being reloaded.
                    dynamic.setIs_ringed(true);
                    feedView.onItemChanged(position);
                } else {
                    feedView.showToast(ring.getError_reason());
                }
            }
        });
    }

    @Override
    public void updateItemState(int position, boolean toComment) {
        onDynamicAction(position, toComment);
    }

    @Override
    public void markViewed(Dynamic dynamic) {
        markAsViewed(dynamic);
    }

    @Override
    public DynamicDataSource.Navigator chatAdapter() {
        // The presenter is its own navigator, so topic, detail and like events from the adapter
        // land in the methods below.
        return this;
    }

    @Override
    public void openTopicSquare(TopicSquare topic) {
        getRouter().openTopic(topic);
    }

    @Override
    public void openFeedDetail(String dynamicId) {
        getRouter().showUserEditForm(new UserForm(dynamicId, false));
    }

    @Override
    public void sendLikeEvent(DynamicLikeEvent event) {
        submitLike(event);
    }
}
