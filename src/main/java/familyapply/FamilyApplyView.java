/*
 * What FamilyApplyPresenter tells its screen after loads and selection changes.
 */
package familyapply;

import view.BaseView;

public interface FamilyApplyView extends BaseView {
    void onDataUpdated(boolean showEmpty);

    void resetSelectAll();
}
