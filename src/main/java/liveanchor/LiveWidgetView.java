package liveanchor;

import app.view.BaseView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.WishBanner;

import java.util.List;

import roomevent.RoomEventCallback;
import session.UserSession;

/** The anchor's live room as its presenter drives it. */
public interface LiveWidgetView extends BaseView, RoomEventCallback, UserSession.CallListener {
    void onRoomLoaded(Room room);

    void onRoomClosed();

    /** The PK phase (fight.FightPhase) changed. */
    void onFightStateChanged(int phase);

    void onChatHistory(List<RoomChat> messages);

    void onBannersLoaded(List<Banner> banners);

    void onWishBanners(List<WishBanner> banners);

    /** The anchor has no wish yet and may be told how to make one. */
    void showWishTip();

    void onGiftCompleted(Gift gift);

    /** The event channel came back: the room may have missed events and is loaded again when seen. */
    void onBackStateRefresh();

    /** The room was loaded again. */
    void onBackStateChanged();
}
