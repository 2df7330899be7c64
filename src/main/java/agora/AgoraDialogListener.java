package agora;

import session.UserSession;

/** A screen that takes call invitations (see UserSession.setDialogListener). */
public interface AgoraDialogListener extends UserSession.CallListener {
}
