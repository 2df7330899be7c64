/*
 * Everything a chat screen exposes to its presenter: ChatPresenter drives the list through
 * onMessagesInserted, notifyMessageChanged and scrollToBottom, and profile results through
 * showUserInfo and onUserLoaded. The default methods do nothing, so an implementer overrides only
 * the events it shows.
 */
package VE591;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface ChatView extends BaseView {
    void showUserInfo(User user);

    default void onMessageAdded(ChatMsgDM message) {
    }

    default void onMessageReceived(ChatMsgDM message) {
    }

    void onChatLoaded(Chat chat);

    default void onPanelStateChanged(boolean panelShowing) {
    }

    void onImageLoadFailed(int position);

    void onMessageClick(View view, int position);

    void clearInputText();

    void scrollToLatest();

    void notifyMessageChanged(int position);

    /**
     * ChatPresenter passes position 0 with the page size for older messages, and the store's
     * position with count 1 for each new message.
     */
    void onMessagesInserted(int startPosition, int count);

    void clearMessages();

    void onChatReset();

    default void getQuickRepliesSuccess() {
    }

    void onAudioPlayFinished(int position);

    void onUserUpdated(User user);

    void onUserLoaded(User user);

    default void onLoveTreeLoaded(LoveTree tree) {
    }

    default void onLoadingStateChanged(boolean loading) {
    }

    void onRedPacketReceived(RedPacket packet, int unreadCount);

    void onAbilitiesLoaded(AbilitiesP abilities, boolean playAnimation);

    void onUnreadCountChanged(int unreadCount);

    default void onRedPacketCountChanged(int count) {
    }

    void onRedPacketExpired();

    default void onRedPacketProgress(RedPacketProgress progress) {
    }

    void onBannersLoaded(List<Banner> banners);

    void onInterAction(InterAction interaction);

    /**
     * ChatPresenter passes force true for the opening scroll and for the user's own messages;
     * immediate is true only for the opening scroll.
     */
    void scrollToBottom(boolean force, boolean immediate);

    default void onRefreshFinished() {
    }

    /**
     * hasMore turns false once a load-more returns less than a full page.
     */
    default void onLoadMoreChanged(boolean hasMore) {
    }

    default void onErrorMessage(String message) {
    }
}
