/*
 * Loads one topic's detail page by page. A refresh also brings the topic header and replaces the
 * inherited dynamics list, while load-more appends to it. pageModel tracks the current and total
 * pages. A refresh replaces pageModel, so any reply still pending for the old model is ignored.
 * The accost and more actions work on the dynamic at an adapter position, and list changes from
 * the base class reach the view as onDataChanged.
 */
package topicsquare;

import app.dynamic.adapter.DynamicDataSource;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.Ring;

/**
 * One topic: its header and the dynamics posted under it, page by page, and what is done on them.
 */
public class SquarePresenter extends DynamicDataSource {

    private final SquareContract view;
    /**
     * Replaced on each refresh; which object it is tells a reply whether it still belongs to the
     * current load.
     */
    private FeedsListP pageModel = new FeedsListP();
    /**
     * True while a request is pending. It blocks further load-more calls but not a refresh.
     */
    private boolean loading;

    public SquarePresenter(SquareContract view) {
        super(view);
        this.view = view;
    }

    public BaseProtocol getPageModel() {
        return pageModel;
    }

    public Dynamic getDynamicAt(int position) {
        return getDynamic(position);
    }

    public void refreshData(int topicId) {
        // The new model makes replies to any earlier request stale.
        pageModel = new FeedsListP();
        load(topicId, true);
    }

    public void loadMoreData(int topicId) {
        // At the last page no request is sent, and the view is told there is no more data.
        if (pageModel.isLastPaged()) {
            view.requestDataFinish(true);
            return;
        }
        load(topicId, false);
    }

    private void load(int topicId, final boolean refresh) {
        if (loading && !refresh) {
            return;
        }
        loading = true;
        final FeedsListP requestModel = pageModel;
        FeedsListP request = new FeedsListP();
        // A refresh asks for page 0; a load-more sends the current page number that the last reply
        // stored in pageModel.
        request.setCurrent_page(refresh ? 0 : pageModel.getCurrent_page());
        api.fetchTopicDetail(topicId, request, new RequestDataCallback<TopicSquareDetailP>(this) {
            @Override
            public void dataCallback(TopicSquareDetailP result) {
                // A reply for a model that a refresh has replaced is dropped, and loading stays as
                // the newer request set it.
                if (requestModel != pageModel) {
                    return;
                }
                loading = false;
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // On an error reply the list is kept, the view finishes with the unchanged
                // last-page flag, and the reason is toasted.
                if (!result.isErrorNone()) {
                    view.requestDataFinish(pageModel.isLastPaged());
                    view.showToast(result.getError_reason());
                    return;
                }
                pageModel.setCurrent_page(result.getCurrent_page());
                pageModel.setTotal_page(result.getTotal_page());
                // Only a refresh clears the list and shows the header, so a load-more reply
                // appends to what is already there.
                if (refresh) {
                    dynamics.clear();
                    view.showTopicSquare(result.getTalk());
                }
                if (result.getFeeds() != null) {
                    dynamics.addAll(result.getFeeds());
                }
                // -1 tells the view that the whole list changed.
                view.onDataChanged(dynamics.isEmpty(), -1);
            }
        });
    }

    @Override
    protected void onListChanged(int position) {
        view.onDataChanged(dynamics.isEmpty(), position);
    }

    @Override
    protected void onLiked(int position) {
        view.showLikeAnimation(true, position);
    }

    /** Greets the author of the dynamic at position. */
    public void accost(final int position) {
        final Dynamic dynamic = getDynamic(position);
        // Nothing is sent for a missing dynamic or author, or when the author was already greeted.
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
                    // The flag is set on the Dynamic in the shared list, so the next bind shows
                    // the button selected and a second tap returns early.
                    dynamic.setIs_ringed(true);
                    view.showAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void showMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null && dynamic.getUser() != null) {
            view.showMoreDialog(dynamic);
        }
    }

    public void reportDynamic(String dynamicId, String userId) {
        report(dynamicId, userId);
    }
}
