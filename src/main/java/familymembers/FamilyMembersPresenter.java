package familymembers;

import app.image.BaseUserActivity;

/** Presenter of the family members screen; the tabs load their own lists. */
public class FamilyMembersPresenter extends BaseUserActivity {

    public final FamilyMembersView view;

    public FamilyMembersPresenter(FamilyMembersView view) {
        this.view = view;
    }

    @Override
    public FamilyMembersView getIView() {
        return view;
    }
}
