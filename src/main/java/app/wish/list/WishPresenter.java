/*
 * Presenter that uses the live-room API for the wish dialog: it fetches the selectable options and
 * submits the finished Wish, reporting back through WishView. It holds the Wish being edited,
 * which the view changes in place through getWish. It also holds the last successful options
 * response, which show() reads. Both start as empty instances, so the getters return an object
 * before any request finishes.
 */
package app.wish.list;

import app.api.BaseControllerFactory;
import app.api.LiveRoomApi;
import app.image.BaseUserActivity;

import kotlin.jvm.internal.Intrinsics;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Wish;

import app.view.BaseView;

public final class WishPresenter extends BaseUserActivity {
    public final WishView view;
    public final LiveRoomApi liveController;
    public WishChildP childResponse;
    public Wish wish;

    public WishPresenter(WishView iView) {
        Intrinsics.checkNotNullParameter(iView, "iView");
        this.view = iView;
        LiveRoomApi uv = BaseControllerFactory.getLiveController();
        Intrinsics.checkNotNullExpressionValue(uv, "BaseControllerFactory.getLiveController()");
        this.liveController = uv;
        this.childResponse = new WishChildP();
        this.wish = new Wish();
    }

    public static final WishView getView(WishPresenter presenter) {
        return presenter.view;
    }

    public static final void setChildResponse(WishPresenter presenter, WishChildP childResponse) {
        presenter.childResponse = childResponse;
    }

    public final WishChildP getChildResponse() {
        return this.childResponse;
    }

    public final void loadWishes() {
        // Sends the current Wish. A reply that passes checkCallbackData and is not null either
        // delivers its wishes to the view or shows its error_reason as a toast; any other reply is
        // dropped here.
        this.liveController.submitWish(this.wish, new RequestDataCallback<WishP>(this) {
            @Override
            public void dataCallback(WishP obj) {
                if (WishPresenter.this.checkCallbackData(obj, true)) {
                    if (obj != null) {
                        if (obj.isSuccess()) {
                            WishPresenter.getView(WishPresenter.this).onWishesLoaded(obj.getWishes());
                        } else {
                            WishPresenter.getView(WishPresenter.this).showToast(obj.getError_reason());
                        }
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public final void loadWishChildren() {
        this.liveController.getWishChildren(new RequestDataCallback<WishChildP>(this) {
            @Override
            public void dataCallback(WishChildP obj) {
                // Only a successful reply replaces the stored options, and only then is the dialog
                // shown. A failure shows a toast and leaves the dialog hidden.
                if (WishPresenter.this.checkCallbackData(obj, true)) {
                    if (obj != null) {
                        if (obj.isSuccess()) {
                            WishPresenter.setChildResponse(WishPresenter.this, obj);
                            WishPresenter.getView(WishPresenter.this).showDialog();
                        } else {
                            WishPresenter.getView(WishPresenter.this).showToast(obj.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public final Wish getWish() {
        return this.wish;
    }

    /**
     * resetAndLoad uses this so that each opening starts with an empty Wish.
     */
    public final void setWish(final Wish wish) {
        Intrinsics.checkNotNullParameter(wish, "<set-?>");
        this.wish = wish;
    }
}
