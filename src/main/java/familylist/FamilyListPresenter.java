/*
 * Drives the family plaza screen through FamilyListView. loadHeader keeps the user's own family in
 * selectedFamily, loadFamilies fills the tabs, loadBanners fills one banner slot and search opens
 * a family found by its code. Each request replies through a RequestDataCallback built on this
 * presenter, and each dataCallback screens the reply with checkCallbackData before it touches the
 * view. getMembers reads selectedFamily, so it stays empty until a loadHeader reply with a
 * positive id arrives.
 */
package familylist;

import android.text.TextUtils;

import app.api.ApiService;
import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the family plaza page: the header of the user's own family (getMyFamily), the
 * recommendation tabs (getFamilyRecommend), activity banners and the family search by code.
 */
public class FamilyListPresenter extends BaseUserActivity {

    public final FamilyListView view;
    public final FamilyApi model = ServiceLocator.getFamilyApi();
    public final ApiService bannerApi = ServiceLocator.getApiService();
    /**
     * Set only by loadHeader: the family on a successful reply with an id above zero, null
     * otherwise.
     */
    public Family selectedFamily;

    public FamilyListPresenter(FamilyListView view) {
        this.view = view;
    }

    @Override
    public FamilyListView getIView() {
        return view;
    }

    public FamilyListPresenter getRepository() {
        return this;
    }

    public Family getSelectedFamily() {
        return selectedFamily;
    }

    /**
     * Gives a new empty list when there is no family or the family has no members, so callers
     * never get null; items added to that empty list are not kept.
     */
    public List<User> getMembers() {
        if (selectedFamily == null || selectedFamily.getMembers() == null) {
            return new ArrayList<>();
        }
        return selectedFamily.getMembers();
    }

    /** Loads the header and the tabs. */
    public void refresh() {
        loadHeader();
        loadFamilies();
    }

    public void loadFamilies() {
        model.getFamilyRecommend(new RequestDataCallback<FamilyListP>(this) {
            @Override
            public void dataCallback(FamilyListP data) {
                // Called before the reply is screened, so the view's loading state ends even when
                // the reply is rejected or carries an error.
                view.requestDataFinish();
                if (!checkCallbackData(data, true)) {
                    return;
                }
                if (data.getError() == CoreProtocol.ERROR_NONE) {
                    view.showTabs(data);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void loadHeader() {
        model.getMyFamily(new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family data) {
                if (!checkCallbackData(data, false)) {
                    return;
                }
                // An id of 0 or less counts as no family, the same as an error: the header is
                // hidden and getMembers then returns an empty list.
                if (data.getError() == CoreProtocol.ERROR_NONE && data.getId() > 0) {
                    selectedFamily = data;
                    view.showFamily(data);
                } else {
                    selectedFamily = null;
                    view.hideFamilyInfo();
                }
            }
        });
    }

    public void loadBanners(final String position) {
        bannerApi.fetchBanners(position, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP data) {
                if (checkCallbackData(data, false) && data.getError() == CoreProtocol.ERROR_NONE) {
                    // The position is passed back with the banners so the view can tell which slot
                    // the list belongs to; a failed reply shows nothing.
                    view.showBanners(data.getBanners(), position);
                }
            }
        });
    }

    public void enterFamily(Family family) {
        getRouter().showFamily(family);
    }

    public void createFamily() {
        getRouter().bindCallbacks();
    }

    /** Looks a family up by its code and opens it. */
    public void search(String code) {
        // An empty or null code returns before the progress is shown, so no request goes out.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        view.showProgress();
        model.getFamilyByCode(code, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family data) {
                if (!checkCallbackData(data, true)) {
                    return;
                }
                if (data.getError() == CoreProtocol.ERROR_NONE && data.getId() > 0) {
                    getRouter().showFamilyCard(data);
                } else {
                    // Falls back to a fixed not-found message when the server gives no reason
                    // text.
                    view.showToast(TextUtils.isEmpty(data.getError_reason()) ? "未找到该家族" : data.getError_reason());
                }
            }
        });
    }
}
