/*
 * The members screen as its presenter sees it; it adds nothing to BaseView.
 */
package familymembers;

import view.BaseView;

public interface FamilyMembersView extends BaseView {
}
