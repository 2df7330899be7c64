/*
 * Callbacks the screen of a one-to-one chat implements on top of BaseView. They cover the message
 * list by position (rows inserted or changed, scrolling, the footer, the new-message tip), the
 * outcome of sending, audio playback per row, the partner's profile and remark, and panels such as
 * banners, the love tree, red-packet progress, the more menu and quick replies. onInitialized
 * signals that setup has finished.
 */
package kiwichat;

import android.view.View;

import app.view.BaseView;

import com.app.model.dao.bean.ChatListDM;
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
    void dismissFollowGuide();

    /** showDialog: let the user pick among the call buttons; else start a video call. */
    void onAbilities(AbilitiesP abilities, boolean showDialog);

    void switchChat(ChatListDM chat);

    void onRemarkSuccess(User user);

    void showBanners(List<Banner> banners);

    /**
     * A position range given as a start and a count, the form RecyclerView's range notifications
     * take.
     */
    void onItemRangeInserted(int positionStart, int itemCount);

    void onRedPacketClick(RedPacket item, int position);

    /**
     * smooth chooses an animated scroll; reload asks for the list to be refreshed as well.
     */
    void scrollToBottom(boolean smooth, boolean reload);

    void onMessageClick(View view, int position);

    void hideGiftPanel();

    void onItemChanged(int position);

    void showLoveTree(LoveTree loveTree);

    void clearInput();

    void onMessageAdded(ChatMsgDM message);

    void onMessageSent();

    void onInterAction(InterAction interAction);

    void setReplyListEnabled(boolean enable);

    void onUserLoaded(User user);

    /**
     * position is the row of the audio message whose playback failed.
     */
    void onAudioFailed(int position);

    /**
     * position is the row of the audio message that is ready to play.
     */
    void onAudioReady(int position);

    void onAddQuickReply(ChatMsgDM message);

    void onSendFailed(String message);

    void updateRedPacketProgress(RedPacketProgress progress);

    void onUserNameUpdated(User user);

    /**
     * scrollIfAtBottom keeps the list pinned to the end only when it was already there.
     */
    void refreshFooter(boolean scrollIfAtBottom);

    void showNewMessageTip(boolean hasNewMessage);

    /** uidStatus: the feed-forbidden state (1 or 0), or -1 when it is not offered. */
    void showMoreMenu(int uidStatus);

    void getQuickRepliesSuccess();

    void onChatInfo(Chat chat);

    void onAvatarClick(int position);

    void onInitialized();
}
