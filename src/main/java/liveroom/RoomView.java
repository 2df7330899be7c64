/*
 * Declares what a live-room screen must show, on top of BaseView. Each method returns void, so the
 * interface only passes data to the screen and never reports back to the caller. Most methods take
 * a single protocol bean, such as a Room, RoomChat, Gift, LiveFight, banner list or air-drop
 * model, or a plain flag or number.
 */
package liveroom;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.WishBanner;

import java.util.List;

import app.view.BaseView;

public interface RoomView extends BaseView {


    /**
     * Takes a list to add to the chat, while showChatList takes a full list and the add methods
     * take one RoomChat each.
     */
    void appendChatHistory(List<RoomChat> list);

    void showRoomRank(RoomRank model);

    void setFollowed(boolean attention);

    /**
     * Paired with hideLoading; showEmpty and hideEmpty, and setProgress2 and hideProgress2, form
     * similar pairs.
     */
    void showLoading();

    void showNetworkError();

    void close();

    void showEmpty();

    void hideEmpty();

    void refreshView();

    void showRecommendHot(RecommendHot hot);

    void showHotTip(RecommendHot hot);

    /**
     * Five methods take a LiveFight: updateFight, showFightStart, showFightResult, updateLiveFight
     * and showFight.
     */
    void updateFight(LiveFight fight);

    void showError(int errorCode, String errorMessage);

    void finishActivity();

    void showAirDrop(AirDropActivities activities);

    void showAirDropItem(AirDrop model);

    void addUserChat(RoomChat chat);

    void showGiftAnimation(Gift gift);

    void setStatus(int status);

    void showFightStart(LiveFight fight);

    void showWishBanners(List<WishBanner> banners);

    void dismissAgoraDialog(AgoraDialog dialog);

    void showAgoraDialog(AgoraDialog dialog);

    void showBanners(List<Banner> banners);

    void showFightResult(LiveFight fight);

    void updateLiveFight(LiveFight liveFight);

    void hideProgress2();

    void setProgress2(int progress);

    void showFight(LiveFight liveFight);

    void addSystemChat(RoomChat chat);

    void addBarrage(BarrageMessage model);

    void addRoomChat(RoomChat chat);

    void addGiftChat(RoomChat chat);

    void addChat(RoomChat chat);

    void showChatList(List<RoomChat> roomChatList);

    /**
     * The nine show methods from here through showRoomDetail each take only a Room; showShare also
     * takes one, along with a url and an image.
     */
    void showRoomInfo(Room room);

    void showRoom(Room room);

    void showRoomOwner(Room room);

    void showRoomLink(Room room);

    void showRoomCover(Room room);

    void showRoomLogo(Room room);

    void showRoomStatus(Room room);

    void showRoomTitle(Room room);

    void showRoomDetail(Room room);

    void hideLoading();

    void showShare(String url, String img, Room room);

    void showGift(Gift gift);

    void showRoomEnd();

    void hideRoomInfo();

    void setMuted(boolean isMute);
}
