/*
 * View contract that adds an empty-state toggle to BaseView.
 */
package app.family;

import app.base.BaseView;

public interface FamilyListView extends BaseView{
    void showEmptyState(boolean show);
}
