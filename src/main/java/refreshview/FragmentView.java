package refreshview;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/** A page holding tabs of its own: which one is showing, and the tabs to show now. */
public interface FragmentView {
    int getCurrentFragmentIndex();

    void reInitFragments(List<TabMenu> tabs);
}
