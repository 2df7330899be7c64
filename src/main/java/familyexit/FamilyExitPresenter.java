package familyexit;

import familyapply.FamilyApplyPresenter;

/** Paged notices of members who left a family: the join-request list without its selection. */
public class FamilyExitPresenter extends FamilyApplyPresenter {

    public FamilyExitPresenter(FamilyExitView view) {
        super(view);
    }

    public void loadExitNotices(String type, String familyId) {
        loadApplies(type, familyId);
    }
}
