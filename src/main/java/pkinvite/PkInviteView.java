package pkinvite;

import app.view.BaseView;

import com.app.model.protocol.bean.LiveFight;

public interface PkInviteView extends BaseView {
    void showError(String error);

    /**
     * Called after each successful page with whether the merged list is empty.
     */
    void onDataChanged(boolean isEmpty);

    /**
     * The invite was sent: the fight it opened, now waiting for the other anchor.
     */
    void onFightAccepted(LiveFight fight);

    void onRequestStart();
}
