package userparams;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

/**
 * What a share-target page listing users from a url is opened with: its tab and what is shared.
 */
public class SelectUsersParams {
    private final TabMenu tabMenu;
    private final ShareParam shareParam;

    public SelectUsersParams(TabMenu tabMenu, ShareParam shareParam) {
        this.tabMenu = tabMenu;
        this.shareParam = shareParam;
    }

    public TabMenu getTabMenu() {
        return tabMenu;
    }

    public ShareParam getShareParam() {
        return shareParam;
    }
}
