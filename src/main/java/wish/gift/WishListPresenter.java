/*
 * Loads gift tabs (GiftP) from LiveRoomApi into one list and reports them to a WishListView.
 * requestRanks starts a new load and loadMore fetches further pages. Both pass giftList as the
 * request and share rankCallback. The callback reads loadingMore to choose between appending and
 * replacing, and reads refreshing to choose between opening the dialog and redrawing it.
 */
package wish.gift;

import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.GiftP;

import app.api.BaseControllerFactory;
import app.api.LiveRoomApi;

import java.util.ArrayList;
import java.util.List;

import presenter.BaseDataPresenter;

public final class WishListPresenter extends BaseDataPresenter {
    public final WishListView view;
    public final LiveRoomApi liveController;
    /**
     * Set by requestRanks(true) and cleared after the response opens the dialog, so only that
     * first response calls showDialog.
     */
    public boolean refreshing;
    private boolean loadingMore;
    public List<GiftP> gifts;
    public GiftListP giftList;
    public RequestDataCallback<GiftListP> rankCallback;
    public WishListPresenter(WishListView iView) {
        view = iView;
        gifts = new ArrayList<>();
        giftList = new GiftListP();
        LiveRoomApi controller = BaseControllerFactory.getLiveController();
        liveController = controller;
        final WishListPresenter wishPresenter = this;
        rankCallback = new RequestDataCallback<GiftListP>(wishPresenter) {
            @Override
            public void dataCallback(GiftListP obj) {
                // Returns early when checkCallbackData rejects the response, before the view is
                // told that loading finished.
                if (!WishListPresenter.this.checkCallbackData(obj, true)) return;
                WishListPresenter.this.view.requestDataFinish();
                if (obj != null) {
                    if (obj.isSuccess()) {
                        // A loadMore response appends; a requestRanks response replaces the list.
                        if (!loadingMore) {
                            gifts.clear();
                        }
                        // Keeping the latest response as giftList makes it the request and the
                        // last-page check for the next loadMore.
                        giftList = obj;
                        if (obj.getRanks() != null) {
                            List<GiftP> list = gifts;
                            List<GiftP> ranks = obj.getRanks();
                            list.addAll(ranks);
                        }
                        // A first load opens the dialog; later loads only refresh the list.
                        if (refreshing) {
                            WishListPresenter.this.view.showDialog();
                            refreshing = false;
                        } else {
                            view.showGifts(gifts);
                        }
                    } else {
                        // A failed response leaves gifts and giftList unchanged and only shows the
                        // server's error reason.
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        };
    }

    public final void loadMore() {
        // On the last page no request is sent, but the view is still told loading finished so its
        // load-more indicator stops.
        if (giftList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            // Makes the shared callback append this page instead of clearing the list.
            // requestRanks resets it.
            loadingMore = true;
            liveController.getGiftList(giftList, rankCallback);
        }
    }

    public final List<GiftP> getGifts() {
        return gifts;
    }

    public final GiftListP getGiftList() {
        return giftList;
    }

    public final void requestRanks(boolean reset) {
        this.refreshing = reset;
        this.loadingMore = false;
        // Clears the rows of the previous response from the reused request object before it is
        // sent again.
        giftList.setRanks(null);
        liveController.getGiftList(giftList, rankCallback);
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
