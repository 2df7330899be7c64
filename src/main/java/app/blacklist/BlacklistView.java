/*
 * Adds an empty-state toggle to the base screen contract for the blacklist.
 */
package app.blacklist;

import app.view.BaseView;

public interface BlacklistView extends BaseView {

    void setEmptyState(boolean show);

}
