/*
 * Turns group chat actions into calls on the app-wide router, which is fetched from ServiceLocator
 * on every call rather than kept in a field.
 */
package chatroom;

import app.api.ServiceLocator;
import app.router2.BaseRouterActivity;

import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.google.gson.JsonObject;

/** Where the group chat leads: common words, the group's members and settings, rooms and users. */
public class ChatRouter {

    private BaseRouterActivity router() {
        return ServiceLocator.getRouter();
    }

    public void openCommonWords() {
        router().openCommonWords();
    }

    /**
     * This shows the group's member list. A null group is ignored, so nothing opens.
     */
    public void openGroupSetting(GroupChat groupChat) {
        if (groupChat != null) {
            router().showGroupMembers(groupChat);
        }
    }

    /**
     * Builds {"rooms":[{"id":roomId}]} and lets Gson map it onto LiveRoomP. The live room is
     * therefore opened with a single room that carries only its id.
     */
    public void openRoom(int roomId, String from) {
        JsonObject room = new JsonObject();
        room.addProperty("id", roomId);
        JsonObject rooms = new JsonObject();
        rooms.add("rooms", new com.google.gson.JsonArray());
        rooms.getAsJsonArray("rooms").add(room);
        router().openLiveRoom(new com.google.gson.Gson().fromJson(rooms, LiveRoomP.class));
    }

    public void openUserCard(UserForm form) {
        // form must not be null. Only its userid is passed on.
        router().openUserDetail(form.userid);
    }

    public void openUserProfile(int userId) {
        router().openUserProfile(userId);
    }
}
