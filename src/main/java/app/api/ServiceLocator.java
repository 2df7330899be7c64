/*
 * Extends ApiLocator, so its static image-loader and facade getters can also be reached through
 * ServiceLocator, and adds static getters that mostly delegate to holder classes in app.router2.
 * The holder used does not always follow the getter's name: getChatApi reads AccountApiHolder,
 * getLiveRoomApi reads RankApiHolder and getMainApi reads MainViewHolder, so trace the call rather
 * than the name.
 */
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

public class ServiceLocator extends ApiLocator {

    public static FamilyApi getFamilyApi() {
        return UserApiHolder.getFamilyApi();
    }

    public static RedPacketApi getRedPacketApi() {
        return RoomApiHolder.getRedPacketApi();
    }

    public static GiftApi getGiftApi() {
        return GiftApiHolder.getGiftApi();
    }

    public static ChatDialogApi getChatDialogApi() {
        return WalletApiHolder.getChatDialogApi();
    }

    public static ChatApi getChatApi() {
        return AccountApiHolder.getChatApi();
    }

    public static UserDynamicApi getUserDynamicApi() {
        return ChatApiHolder.getUserDynamicApi();
    }

    public static LiveRoomApi getLiveRoomApi() {
        return RankApiHolder.getLiveRoomApi();
    }

    public static LantaRenApi getLantaRenApi() {
        return LantaRenApiHolder.getLantaRenApi();
    }

    /**
     * A null navigator passes the cast and comes back as null; any other value that is not a
     * BaseRouterActivity throws ClassCastException here.
     */
    public static BaseRouterActivity getRouter() {
        return (BaseRouterActivity) ApiLocator.getAppFacade().getNavigator();
    }

    public static ApiService getApiService() {
        return FeedApiHolder.getApiService();
    }

    public static MainApi getMainApi() {
        return MainViewHolder.getMainApi();
    }

    public static GroupChatApi getGroupChatApi() {
        return MediaApiHolder.getGroupChatApi();
    }

    /**
     * Unlike the other getters, it asks the AnchorApi type itself through getInstance instead of
     * going through a router2 holder.
     */
    public static AnchorApi getAnchorApi() {
        return AnchorApi.getInstance();
    }

    public static CategoryApi getCategoryApi() {
        return CategoryApiHolder.getCategoryApi();
    }
}
