/*
 * Keeps the picked user ids in tap order and sends a share through sendTripleAction as one
 * comma-joined id list. Subclasses supply the targets through the abstract getters and react
 * through onSelectionChanged and onShared. setShareParam must be called before sharing, since
 * shareTo does nothing while it is null. The sharing flag lets only one request run at a time.
 */
package shareselect;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A page of share targets: its url, what is shared, the select mode and the users picked in it,
 * and sending the share to users (to the picked ones on confirm, or to one tapped user outside
 * select mode).
 */
public abstract class ShareTargetPresenter extends BaseUserActivity {
    /**
     * LinkedHashSet keeps the order of the picks, so the joined ids follow the order of the taps,
     * and one id can be held only once.
     */
    private final Set<Integer> selectedIds = new LinkedHashSet<>();
    private String url = "";
    private ShareParam shareParam;
    private boolean selectMode;
    private boolean sharing;

    public void setUrl(String url) {
        // A null url is stored as "", so getUrl never returns null.
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            // Leaving select mode drops every pick, so entering it again starts with nothing
            // selected.
            selectedIds.clear();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isSelected(int userId) {
        return selectedIds.contains(userId);
    }

    /** In select mode a tap picks or unpicks the user; outside it, the share goes to that user. */
    public void onTargetClick(int userId) {
        if (!selectMode) {
            List<Integer> single = new ArrayList<>();
            single.add(userId);
            shareTo(single);
            return;
        }
        // remove returns false when the id was not picked, and only then is it added, so each tap
        // toggles the pick.
        if (!selectedIds.remove(userId)) {
            selectedIds.add(userId);
        }
        onSelectionChanged();
    }

    public void shareSelected() {
        // With nothing picked the list is empty and shareTo returns without sending a request.
        shareTo(new ArrayList<>(selectedIds));
    }

    private void shareTo(Collection<Integer> userIds) {
        // Drops the call while a share is pending, when there is no target, or when nothing to
        // share has been set.
        if (sharing || userIds.isEmpty() || shareParam == null) {
            return;
        }
        sharing = true;
        // Example: picks 12, 7 and 30 are sent as "12,7,30".
        String ids = TextUtils.join(",", userIds);
        ServiceLocator.getMainApi().sendTripleAction(ids, shareParam.getType(), shareParam.getId(),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // Cleared before the reply is checked, so a failed reply does not block
                        // later shares.
                        sharing = false;
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        // A server message is shown even on success, then onShared runs only when
                        // the reply reports no error.
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            getIView().showToast(result.getError_reason());
                        }
                        if (result.isErrorNone()) {
                            onShared();
                        }
                    }
                });
    }

    public abstract int getTargetCount();

    public abstract int getTargetId(int position);

    public abstract String getTargetAvatar(int position);

    public abstract String getTargetName(int position);

    protected abstract void onSelectionChanged();

    protected abstract void onShared();
}
