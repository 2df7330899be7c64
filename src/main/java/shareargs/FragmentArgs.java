package shareargs;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

/**
 * What a share-target tab page is opened with: its tab and what is shared.
 */
public class FragmentArgs {
    private final TabMenu tabMenu;
    private final ShareParam shareParam;

    public FragmentArgs(TabMenu tabMenu, ShareParam shareParam) {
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
