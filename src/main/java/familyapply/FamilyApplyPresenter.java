/*
 * Keeps the loaded requests in list and the chosen user ids in selectedIds, with page holding the
 * last accepted reply. loadApplies only stores the type and family id, so refresh or loadMore must
 * follow to fetch anything. Both call request, which stops at once when familyId does not parse or
 * is 0. A first page replaces the list and clears the selection, while later pages append.
 * processApply sends the selection as one comma-joined string and, on success, reloads from the
 * first page.
 */
package familyapply;

import android.text.TextUtils;

import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Paged list of the requests to join a family, with a selection that is agreed to or ignored in
 * one call. FamilyApi.getFamilyUserList(familyId, type, page) lists the requests and
 * applyFamilyRole(ids, action) answers them ("1" agree, "2" ignore).
 */
public class FamilyApplyPresenter extends BaseUserActivity {

    public final FamilyApplyView view;
    public final FamilyApi api = ServiceLocator.getFamilyApi();
    public final List<User> list = new ArrayList<>();
    /**
     * A linked set keeps ids in the order they were selected, which is the order processApply
     * sends them; an id cannot appear twice.
     */
    public final Set<Integer> selectedIds = new LinkedHashSet<>();
    /**
     * request passes it to getFamilyUserList; refresh resets it to a new empty one, and each
     * accepted reply replaces it.
     */
    public UserListP page = new UserListP();
    public String type;
    public String familyId;

    public FamilyApplyPresenter(FamilyApplyView view) {
        this.view = view;
    }

    @Override
    public FamilyApplyView getIView() {
        return view;
    }

    public void loadApplies(String type, String familyId) {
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
        // Out-of-range positions, -1 included, give null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void refresh() {
        page = new UserListP();
        request(true);
    }

    public void loadMore() {
        // After the last page the view still gets requestDataFinish, though nothing is requested.
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        request(false);
    }

    private void request(final boolean first) {
        int id = parseId(familyId);
        // A familyId that is null or not a number parses as 0 and ends the load without a request.
        if (id == 0) {
            view.requestDataFinish();
            return;
        }
        api.getFamilyUserList(id, type, page, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP data) {
                // Called before any check, so the view finishes loading on every reply, failed or
                // not.
                view.requestDataFinish();
                if (!checkCallbackData(data, true)) {
                    return;
                }
                if (data.getError() != CoreProtocol.ERROR_NONE) {
                    view.showToast(data.getError_reason());
                    return;
                }
                // The list and selection are cleared only once a first page has arrived, so a
                // failed refresh leaves the old rows shown.
                if (first) {
                    list.clear();
                    selectedIds.clear();
                }
                // page is taken from the reply, so loadMore's isLastPaged check reads this reply.
                page = data;
                if (data.getUsers() != null) {
                    list.addAll(data.getUsers());
                }
                view.onDataUpdated(list.isEmpty());
            }
        });
    }

    public boolean isSelected(User user) {
        return user != null && selectedIds.contains(user.getId());
    }

    public void toggleSelected(int position) {
        User user = getItem(position);
        if (user == null) {
            return;
        }
        // remove returns false when the id was not selected, and only then is it added, so one
        // call flips the state.
        if (!selectedIds.remove(user.getId())) {
            selectedIds.add(user.getId());
        }
    }

    public boolean isAllSelected() {
        // Compares sizes, e.g. 3 rows and 3 selected ids. Only ids from list are ever added, and a
        // first page clears both, which keeps the sizes comparable.
        return !list.isEmpty() && selectedIds.size() == list.size();
    }

    /** Selects every request, or clears the selection when all are already selected. */
    public void updateSelectAll() {
        if (isAllSelected()) {
            selectedIds.clear();
        } else {
            for (User user : list) {
                selectedIds.add(user.getId());
            }
        }
        view.onDataUpdated(list.isEmpty());
    }

    public void clearSelection() {
        selectedIds.clear();
        view.onDataUpdated(list.isEmpty());
    }

    /** action "1" agrees to the selected requests, "2" ignores them. */
    public void processApply(String action) {
        if (selectedIds.isEmpty()) {
            view.showToast("请先选择申请");
            return;
        }
        List<String> ids = new ArrayList<>();
        // e.g. ids 12 and 7, selected in that order, become the string "12,7".
        for (Integer id : selectedIds) {
            ids.add(String.valueOf(id));
        }
        view.showProgress();
        api.applyFamilyRole(TextUtils.join(",", ids), action, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkCallbackData(data, true)) {
                    return;
                }
                // On success the select-all control is reset and the list reloads from the first
                // page, which also clears selectedIds.
                if (data.getError() == CoreProtocol.ERROR_NONE) {
                    view.resetSelectAll();
                    refresh();
                }
                // The server's reason is shown on success and on failure alike whenever it is not
                // empty.
                if (!TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    private static int parseId(String value) {
        try {
            // Any parse failure, null included, gives 0, which request treats as no family.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
