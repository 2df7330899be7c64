/*
 * View contract for showing or hiding the invite-share data in InviteShareP.
 */
package invite.share;

import app.view.BaseView;

import com.app.model.protocol.InviteShareP;

public interface InviteShareView extends BaseView {
	void showInviteShare(InviteShareP inviteShare);
	void hideInviteShare();
}
