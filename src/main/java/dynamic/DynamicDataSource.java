/*
 * Pages through one user's posts. refresh starts a fresh DynamicListP. Each reply then becomes the
 * page object the next loadMore sends, so the server's paging state flows from one request to the
 * next. The loading flag keeps requests from overlapping. like and accost change a post locally
 * only after the server agrees.
 */
package dynamic;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of one user (set with updateLike(userId)), page by page from /api/feeds/user, with
 * liking a post and greeting its author.
 */
public class DynamicDataSource extends BasePresenter {
    private final DynamicListener view;
    private final MainApi api = ServiceLocator.getMainApi();
    private final List<Dynamic> items = new ArrayList<>();
    /**
     * Both the last reply and the parameters of the next request.
     */
    private DynamicListP page = new DynamicListP();
    /**
     * Zero or negative blocks every request, so updateLike must come before refresh.
     */
    private int userId;
    /**
     * While true, further requests are dropped silently.
     */
    private boolean loading;
    /** Set when a post here changed (liked); cleared when another screen reports changes. */
    private boolean updated;

    public DynamicDataSource(DynamicListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** Chooses whose posts are listed. */
    public void updateLike(int userId) {
        this.userId = userId;
    }

    public void clearUpdateFlag() {
        updated = false;
    }

    public boolean isUpdated() {
        return updated;
    }

    public DynamicListP getPage() {
        return page;
    }

    public List<Dynamic> getItems() {
        return items;
    }

    public Dynamic getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void refresh() {
        // The old items stay visible until the first reply arrives and clears them.
        page = new DynamicListP();
        request(true);
    }

    public void loadMore() {
        // On the last page the view is told loading is finished, with no request made.
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        request(false);
    }

    private void request(final boolean first) {
        if (loading || userId <= 0) {
            return;
        }
        loading = true;
        page.setUserId(userId);
        api.pushDynamicList("/api/feeds/user", page, new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP p) {
                // Cleared before anything else, so a failed reply still allows another try.
                loading = false;
                if (checkCallbackData(p, true) && p.isSuccess()) {
                    if (first) {
                        items.clear();
                    }
                    // The reply replaces the page object, carrying its cursor into the next
                    // loadMore.
                    page = p;
                    if (p.getFeeds() != null) {
                        items.addAll(p.getFeeds());
                    }
                } else if (p != null) {
                    view.showToast(p.getError_reason());
                }
                // Sent after every reply, failures included. A position of -1 stands for the whole
                // list.
                view.onDataChanged(items.isEmpty(), -1);
            }
        });
    }

    public void like(final int position) {
        final Dynamic dynamic = getItem(position);
        // Out of range or already liked does nothing, since there is no unlike here.
        if (dynamic == null || dynamic.isIs_like()) {
            return;
        }
        api.likeItem(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like like) {
                if (!checkCallbackData(like, false)) {
                    return;
                }
                if (!like.isSuccess()) {
                    view.showToast(like.getError_reason());
                    return;
                }
                dynamic.setIs_like(true);
                // The server's like count is stored as text on the post.
                dynamic.setLike_num(String.valueOf(like.getLike_num()));
                // Lets other screens find out that a post here changed.
                updated = true;
                view.animateLike(true, position);
            }
        });
    }

    /** Greets the author of the post at position. */
    public void accost(final int position) {
        final Dynamic dynamic = getItem(position);
        // Already greeted posts, or posts without an author, are skipped.
        if (dynamic == null || dynamic.isIs_ringed() || dynamic.getUser() == null) {
            return;
        }
        api.fetchRingByCode("dynamic", dynamic.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, false)) {
                    return;
                }
                if (!ring.isSuccess()) {
                    view.showToast(ring.getError_reason());
                    // On failure the view still gets an accost animation call, with false.
                    view.animateAccost(false, position);
                    return;
                }
                dynamic.setIs_ringed(true);
                view.animateAccost(true, position);
            }
        });
    }
}
