/*
 * Exit-notice screen, for which resetSelectAll defaults to doing nothing.
 */
package familyexit;

import familyapply.FamilyApplyView;

public interface FamilyExitView extends FamilyApplyView {
    @Override
    default void resetSelectAll() {
    }
}
