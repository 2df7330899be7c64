/*
 * Callbacks into the group chat screen. They cover taps on messages, avatars and red packets,
 * message inserts and changes by list position, the new-message and mention-of-me indicators,
 * mention insertion, gift recipients, TV news, and resets of the input bar. Position arguments
 * index the message list the screen shows.
 */
package chatroom;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

/** The group chat screen as its presenter and message list drive it. */
public interface ChatView extends BaseView {
    void onMessageClick(int position, View view);

    void onFastReplyMessage(ChatMsgDM chatMsgDM);

    void onNewChats(List<Chat> chats);

    /**
     * start is the first inserted position and count is how many rows follow it. For example,
     * start 10 with count 3 covers positions 10 to 12.
     */
    void onMessagesInserted(int start, int count);

    void onMessageChanged(int position);

    void showNewMessageTip();

    void showTopMessage(Chat chat);

    void showAtOwnView();

    void hideAtOwnView();

    void onChatSent(Chat chat);

    void onAvatarClick(User user);

    void showUserMenu(User user);

    void onRedPacketClick(RedPacket redPacket, int position);

    void onMemberGroupMessage(MemberGroup memberGroup);

    void onGiftUserSelected(int userId, String nickname, String avatarUrl);

    void insertMention(User user);

    void onTvNewsUpdate(Televisions tv);

    void onRefreshRequested();

    void onMessagesReloaded(boolean keepScroll);

    void onMessagesUpdated(boolean reloaded, boolean scrollToEnd);

    void onBottomSwitched(Chat chat);

    void onChatInputReset();

    void createMentionHelper();
}
