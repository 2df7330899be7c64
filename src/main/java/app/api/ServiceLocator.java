package app.api;

import app.router2.AccountApiHolder;
import app.router2.CategoryApiHolder;
import app.router2.BaseRouterActivity;
import app.router2.ChatApiHolder;
import app.router2.FeedApiHolder;
import app.router2.GiftApiHolder;
import app.router2.MainViewHolder;
import app.router2.MediaApiHolder;
import app.router2.RankApiHolder;
import app.router2.RoomApiHolder;
import app.router2.UserApiHolder;
import app.router2.LantaRenApiHolder;
import app.router2.WalletApiHolder;

/**
 * Extending ApiLocator makes its static getters reachable through this class too.
 */
public class ServiceLocator extends ApiLocator {

    /**
     * Go by the return types, not the getter names: getUserApi yields a FamilyApi, getChatApi a
     * UserDynamicApi, getAccountApi a ChatApi and getFeedApi an ApiService.
     */
    public static FamilyApi getUserApi() {
        return UserApiHolder.getFamilyApi();
    }

    public static RedPacketApi getRoomApi() {
        return RoomApiHolder.getRedPacketApi();
    }

    public static GiftApi getGiftApi() {
        return GiftApiHolder.getGiftApi();
    }

    public static ChatDialogApi getWalletApi() {
        return WalletApiHolder.getChatDialogApi();
    }

    public static ChatApi getAccountApi() {
        return AccountApiHolder.getChatApi();
    }

    public static UserDynamicApi getChatApi() {
        return ChatApiHolder.getUserDynamicApi();
    }

    public static LiveRoomApi getRankApi() {
        return RankApiHolder.getLiveRoomApi();
    }

    public static LantaRenApi getLantaRenApi() {
        return LantaRenApiHolder.getLantaRenApi();
    }

    /**
     * Throws ClassCastException if the navigator is not a BaseRouterActivity.
     */
    public static BaseRouterActivity getLiveApi() {
        return (BaseRouterActivity) ApiLocator.getAppFacade().getNavigator();
    }

    public static ApiService getFeedApi() {
        return FeedApiHolder.getApiService();
    }

    public static MainApi getMainApi() {
        return MainViewHolder.getMainApi();
    }

    public static GroupChatApi getMediaApi() {
        return MediaApiHolder.getGroupChatApi();
    }

    public static AnchorApi getAnchorApi() {
        return AnchorApi.getInstance();
    }

    public static CategoryApi getCategoryApi() {
        return CategoryApiHolder.getCategoryApi();
    }
}
