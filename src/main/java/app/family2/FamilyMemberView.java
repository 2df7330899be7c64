package app.family2;

import view.BaseView;

public interface FamilyMemberView extends BaseView {
    /** position -1 means the whole list changed; empty tells whether no member is left. */
    void notifyListChanged(int position, boolean empty);

    void onLeaveSuccess();

    void setStatus(int position);
}
