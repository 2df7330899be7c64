/*
 * Loads and edits the signed-in user's wish lists for a WishManageView. onCreate starts the first
 * load, and its reply fills the shared DataSource with own and suggested wishes, then asks the
 * view to redraw. deleteWish removes a wish by id once the server agrees, and generateWish closes
 * the view on success. Each reply first passes checkCallbackData.
 */
package wishmanage;

import android.content.Context;

import app.api.BaseControllerFactory;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own wishes and the suggested (template) ones: loads them, deletes an own wish, and
 * publishes the own wishes ("generate").
 */
public class WishManagePresenter extends BaseUserActivity {
    private final WishManageView view;
    private final DataSource dataSource = new DataSource();
    /**
     * True from sending a load until its reply arrives. It is reset before the reply is checked,
     * so a failed or rejected load still allows the next refresh.
     */
    private boolean refreshing;

    public WishManagePresenter(WishManageView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        loadWishes();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public List<Wish> getMyWishes() {
        return dataSource.getWishes();
    }

    public List<Wish> getRecommendWishes() {
        return dataSource.getRecommendWishes();
    }

    /** Asks for the lists again unless a load is already under way. */
    public void setRefreshing(boolean refreshing) {
        // Only a true that arrives while nothing is loading starts a request. A false, or a second
        // pull during a load, does nothing.
        if (refreshing && !this.refreshing) {
            loadWishes();
        }
    }

    private void loadWishes() {
        User user = getUser();
        // Without a signed-in user there is no id to ask for, so the lists stay as they are and
        // refreshing stays false.
        if (user == null) {
            return;
        }
        refreshing = true;
        BaseControllerFactory.getLiveController().getWishDetail(String.valueOf(user.getId()), "manage",
                new RequestDataCallback<WishP>(this) {
                    @Override
                    public void dataCallback(WishP result) {
                        refreshing = false;
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            dataSource.setWishes(result.getWishes());
                            dataSource.setRecommendWishes(result.getRecommend_wishes());
                            view.onItemChanged(-1);
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    public void deleteWish(final int wishId, final int position) {
        ServiceLocator.getMainApi().requestBaseByName(String.valueOf(wishId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // The local list changes only after the server succeeds. remove matches by id,
                    // so the position given to the view is the row that was tapped.
                    dataSource.remove(wishId);
                    view.onItemChanged(position);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void generateWish() {
        ServiceLocator.getMainApi().confirmAction("wish", new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // The reason text is shown on success as well as on failure.
                view.showToast(result.getError_reason());
                if (result.isErrorNone()) {
                    view.close();
                }
            }
        });
    }

    /** The lists as last loaded or as the add-wish dialog returned them. */
    public static class DataSource {
        private final List<Wish> wishes = new ArrayList<>();
        private final List<Wish> recommendWishes = new ArrayList<>();

        /**
         * Copies into the kept list instead of keeping the caller's, so adapters holding
         * getWishes() see the new items. A null list empties it.
         */
        public void setWishes(List<Wish> list) {
            wishes.clear();
            if (list != null) {
                wishes.addAll(list);
            }
        }

        public List<Wish> getWishes() {
            return wishes;
        }

        public void setRecommendWishes(List<Wish> list) {
            recommendWishes.clear();
            if (list != null) {
                recommendWishes.addAll(list);
            }
        }

        public List<Wish> getRecommendWishes() {
            return recommendWishes;
        }

        public void remove(int wishId) {
            // Walks backwards so that removing index i does not shift the items still to be
            // checked. Every wish with that id goes: ids [3,7,3] with 3 leave [7].
            for (int i = wishes.size() - 1; i >= 0; i--) {
                if (wishes.get(i).getId() == wishId) {
                    wishes.remove(i);
                }
            }
        }
    }
}
