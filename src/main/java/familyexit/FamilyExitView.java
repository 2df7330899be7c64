package familyexit;

import view.BaseView;

public interface FamilyExitView extends BaseView {
    void onDataUpdated(boolean showEmpty);
}
