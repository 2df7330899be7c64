package familyexit;

import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged notices of members who left a family, listed by
 * FamilyApi.getFamilyUserList(familyId, type, page).
 */
public class FamilyExitPresenter extends BaseUserActivity {

    public final FamilyExitView view;
    public final FamilyApi api = ServiceLocator.getUserApi();
    public final List<User> list = new ArrayList<>();
    public UserListP page = new UserListP();
    public String type;
    public String familyId;

    public FamilyExitPresenter(FamilyExitView view) {
        this.view = view;
    }

    @Override
    public FamilyExitView getIView() {
        return view;
    }

    public void loadExitNotices(String type, String familyId) {
        this.type = type;
        this.familyId = familyId;
    }

    public List<User> getList() {
        return list;
    }

    public UserListP getPage() {
        return page;
    }

    public User getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void refresh() {
        page = new UserListP();
        request(true);
    }

    public void loadMore() {
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        request(false);
    }

    private void request(final boolean first) {
        int id;
        try {
            id = Integer.parseInt(familyId);
        } catch (Exception e) {
            view.requestDataFinish();
            return;
        }
        api.getFamilyUserList(id, type, page, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP data) {
                view.requestDataFinish();
                if (!checkCallbackData(data, true)) {
                    return;
                }
                if (data.getError() != 0) {
                    view.showToast(data.getError_reason());
                    return;
                }
                if (first) {
                    list.clear();
                }
                page = data;
                if (data.getUsers() != null) {
                    list.addAll(data.getUsers());
                }
                view.onDataUpdated(list.isEmpty());
            }
        });
    }
}
