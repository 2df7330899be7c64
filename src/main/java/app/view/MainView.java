/*
 * Callbacks for guides and reminders, each given an InterAction where it needs one, plus a new
 * ChatMsgDM chat message.
 */
package app.view;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;

public interface MainView extends BaseView {
    void showUpdateProfileGuide(InterAction action);

    void showFollowLiveRemind();

    void showLiveFreeTag(InterAction action);

    void closeNewbieTaskGuide();

    void showFeedGuide(InterAction action);

    void onNewChatMessage(ChatMsgDM message);
}
