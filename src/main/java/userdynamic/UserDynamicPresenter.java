/*
 * Drives a user's dynamics screen by turning the inherited data source's list and like events into
 * calls on the TopicSquareAdapter view, and exposes paging and the user id to the screen.
 */
package userdynamic;

import app.dynamic.adapter.DynamicDataSource;

import com.app.model.protocol.BaseProtocol;

/**
 * Presenter of a user's dynamics screen (auth variant).
 */
public class UserDynamicPresenter extends DynamicDataSource {
    private final TopicSquareAdapter view;

    public UserDynamicPresenter(TopicSquareAdapter view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void onListChanged(int position) {
        // Emptiness is read after the change, so the view can switch to its empty state; the
        // position is passed on unchanged.
        view.onDataLoaded(getDynamicList().isEmpty(), position);
    }

    @Override
    protected void onLiked(int position) {
        view.showLikeAnimation(true, position);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void refresh() {
        refreshData();
    }

    public void loadMore() {
        loadMoreData();
    }

    public void updateData() {
        refreshAfterChange();
    }

    public BaseProtocol getListProtocol() {
        return getDataSource();
    }
}
