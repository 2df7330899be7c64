/*
 * Callbacks the system chat screen implements for its presenter and adapter: showing the partner,
 * inserting, redrawing and refreshing rows, clearing input and more. The default methods do
 * nothing, so a screen overrides only the ones it needs. For each new message SystemChatPresenter
 * calls onMessageInserted, then notifyItemsInserted, then refreshList.
 */
package systemchat;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface SystemChatView extends BaseView {
    void showChatUser(User user);

    void onChatLoaded(Chat chat);

    void onUserUpdated(User user);

    void onAbilitiesLoaded(AbilitiesP abilities, boolean handsUp);

    void onInterAction(InterAction interaction);

    default void onMessageInserted(ChatMsgDM chat) {
    }

    default void onMessageUpdated(ChatMsgDM chat) {
    }

    void onItemClick(View view, int position);

    /**
     * SystemChatPresenter passes isNewMessage true when one message was added and false after a
     * full reload of the latest page.
     */
    void refreshList(boolean forceScroll, boolean isNewMessage);

    void onChatStateChanged();

    void onUserChanged(User user);

    default void onStatusChanged() {
    }

    void notifyItemsInserted(int start, int count);

    void clearInput();

    void onFlagChanged(int flag);

    void refreshAndScrollToBottom();

    void onAudioLoadFailed(int position);

    void onAudioLoaded(int position);

    void refreshItem(int position);

    default void onFollowsChanged(int follows) {
    }

    default void onFollowStatusLoaded(boolean following) {
    }

    default void onLoveTreeLoaded(LoveTree loveTree) {
    }

    void onRedPacketResult(RedPacket result, int position);

    void onChatInfoChanged();

    void onRelationChanged();

    void showBanners(List<Banner> list);
}
