/*
 * Pages a user's feed from /api/feeds/user into the dynamics list, which the adapter reads by
 * position, and keeps that list in step with like, delete, follow and block results from the API.
 * Each request callback checks its result, changes the shared list or its items, then tells the
 * view through the optional state listener. The page field carries paging state between calls:
 * refreshData starts it over and each successful response replaces it. A key made from the
 * signed-in user and dynamic id lets other screens and this list share one Dynamic object in the
 * router's store.
 */
package app.dynamic.adapter;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import dynamic.DynamicLikeEvent;

/**
 * Presenter of a list of one user's dynamics (the signed-in user's own when no user is set): pages
 * them in, likes, deletes, follows or blocks their author, and opens the detail, video, picture
 * preview and profile screens for the list.
 */
public class DynamicDataSource extends BaseUserActivity {
    private final BaseView view;
    /**
     * Set only by the AudioStateListener constructor; when null, list-change and like notices are
     * skipped.
     */
    private AudioStateListener stateListener;
    protected final MainApi api = ServiceLocator.getMainApi();
    protected final List<Dynamic> dynamics = new ArrayList<>();
    /**
     * Request form for the next page; each successful response replaces it, so the server's paging
     * state goes out with the next request.
     */
    protected DynamicListP page = new DynamicListP();
    /**
     * Zero or less means the signed-in user's feed.
     */
    protected int userId;
    /**
     * The loading flag blocks overlapping load-more calls; loadSeq numbers each request so only
     * the latest response is applied.
     */
    private boolean loading;
    private int loadSeq;

    /**
     * The same object is cast to BaseView, so it must implement both interfaces or the cast throws
     * ClassCastException.
     */
    public DynamicDataSource(AudioStateListener view) {
        this((BaseView) view);
        this.stateListener = view;
    }

    protected DynamicDataSource(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** Told after the list changed: position -1 for the whole list, else that row. */
    protected void onListChanged(int position) {
        // Reports whether the list is now empty together with the changed row.
        if (stateListener != null) {
            stateListener.onPlayVisibilityChanged(dynamics.isEmpty(), position);
        }
    }

    /** Told after the dynamic at position was liked. */
    protected void onLiked(int position) {
        if (stateListener != null) {
            // Passes true with the row that was liked.
            stateListener.onPlayStateChanged2(true, position);
        }
    }

    /** The listener the adapter talks to is this presenter. */
    public DynamicDataSource getPresenter() {
        return this;
    }

    public List<Dynamic> getDynamicList() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < dynamics.size() ? dynamics.get(position) : null;
    }

    /** The paging state of the last page that came in. */
    public BaseProtocol getDataSource() {
        return page;
    }

    public void refreshData() {
        // A fresh form drops the old paging state, so the request asks for the first page.
        page = new DynamicListP();
        load(true);
    }

    public void loadMoreData() {
        // Past the last page no request is sent, but requestDataFinish still ends the view's
        // loading state.
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(false);
    }

    private void load(final boolean refresh) {
        // A refresh proceeds even while a page load runs; its newer seq makes the older response
        // be dropped.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        final int seq = ++loadSeq;
        User self = getCurrentUser();
        // Example: userId 0 with signed-in user 42 requests user 42's feed; with no one signed in
        // it sends 0; userId 7 always sends 7.
        page.setUserId(userId > 0 || self == null ? userId : self.getId());
        api.pushDynamicList("/api/feeds/user", page, new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP result) {
                // A superseded response returns without clearing loading, since the newer request
                // clears it when it lands.
                if (seq != loadSeq) {
                    return;
                }
                loading = false;
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.requestDataFinish();
                    view.showToast(result.getError_reason());
                    return;
                }
                // Clearing waits for a successful refresh, so a failed one keeps the old rows.
                if (refresh) {
                    dynamics.clear();
                }
                page = result;
                if (result.getFeeds() != null) {
                    dynamics.addAll(result.getFeeds());
                }
                onListChanged(-1);
            }
        });
    }

    /**
     * Copies like, comment and accost states that other screens stored for these dynamics (see
     * saveDynamicState) onto the listed ones.
     */
    public void refreshAfterChange() {
        User self = getCurrentUser();
        if (self == null) {
            return;
        }
        for (Dynamic dynamic : dynamics) {
            // Key is signed-in user id, underscore, dynamic id, e.g. 42_1001, the same key
            // markAsViewed writes.
            Dynamic stored = getRouter().getDynamic(self.getId() + "_" + dynamic.getId());
            // Skips the listed object itself, which already holds the changes, and entries not
            // flagged as changed.
            if (stored != null && stored != dynamic && stored.isChanged()) {
                dynamic.setLike_num(stored.getLike_num());
                dynamic.setIs_like(stored.isIs_like());
                dynamic.setComment_num(stored.getComment_num());
                dynamic.setIs_ringed(stored.isIs_ringed());
            }
        }
    }

    public void likeDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        // An already-liked dynamic sends no request.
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
                // The count comes from the server's reply rather than a local increment.
                dynamic.setLike_num(String.valueOf(like.getLike_num()));
                saveDynamicState(dynamic);
                onLiked(position);
            }
        });
    }

    public void deleteDynamic(final String id, final int position) {
        view.showProgress();
        api.deleteByName(id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The row is looked up again after the request and removed only if it still holds
                // the same id, so a list changed in the meantime does not lose a different row.
                Dynamic dynamic = getDynamic(position);
                if (dynamic != null && id.equals(dynamic.getId())) {
                    dynamics.remove(position);
                }
                onListChanged(-1);
            }
        });
    }

    /** Opens the report screen for a dynamic of the given user. */
    public void report(String dynamicId, String userId) {
        UserForm form = new UserForm();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric id.
        form.setUserid(Integer.parseInt(userId));
        form.dynamicid = dynamicId;
        form.setFrom("report_dynamic");
        getRouter().showFamilyRoomForm(form);
    }

    public void changeFollow(final User user) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // Flips following on every listed author with this id and keeps blacking as it
                    // was.
                    updateAuthor(user.getId(), !user.isFollowing(), user.isBlacking());
                    EventBus.getDefault().post(user);
                }
                // The server's reason text is shown whether or not the call succeeded.
                view.showToast(result.getError_reason());
            }
        };
        // The current following flag picks which of the two API calls is made; the passed user
        // object itself is left unchanged.
        if (user.isFollowing()) {
            api.setIntAction(user.getId(), callback);
        } else {
            api.setIntStatus(user.getId(), callback);
        }
    }

    public void changeBlack(final User user) {
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    updateAuthor(user.getId(), user.isFollowing(), !user.isBlacking());
                }
                view.showToast(result.getError_reason());
            }
        };
        // The current blacking flag picks the call, as in changeFollow.
        if (user.isBlacking()) {
            api.fetchGeneralByCode(user.getId(), callback);
        } else {
            api.fetchGeneralByIndex(user.getId(), callback);
        }
    }

    /**
     * One author can appear on many rows, so each matching row's author is updated.
     */
    private void updateAuthor(int authorId, boolean following, boolean blacking) {
        for (Dynamic dynamic : dynamics) {
            User author = dynamic.getUser();
            if (author != null && author.getId() == authorId) {
                author.setFollowing(following);
                author.setBlacking(blacking);
            }
        }
    }

    /** Opens the dynamic's detail; toComment opens it with the comment input up. */
    public void onDynamicAction(int position, boolean toComment) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            getRouter().showUserEditForm(new UserForm(dynamic.getId(), toComment));
        }
    }

    /**
     * Puts the dynamic whose pictures are opened into the shared store, so that state other
     * screens save for it (saveDynamicState) lands on this listed object.
     */
    public void markAsViewed(Dynamic dynamic) {
        User self = getCurrentUser();
        if (self != null) {
            // Stored under the key refreshAfterChange reads, for the signed-in user only.
            getRouter().putDynamic(self.getId() + "_" + dynamic.getId(), dynamic);
        }
    }

    public void submitLike(DynamicLikeEvent event) {
        getRouter().openPreview(event);
    }

    public void openVideo(VideoForm videoForm) {
        getRouter().playVideo(videoForm);
    }

    public void openUserProfile(int userId) {
        getRouter().openUserProfile(userId);
    }

    public void release() {
        // Only empties the list; page, loading and loadSeq keep their values.
        dynamics.clear();
    }
}
