// Stand-in for the app's backend: voice rooms (seats, who is inside, chat, settings), the background catalogue and each room's decoration history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoiceRoomState {
    public static final int SEATS = 8;
    public final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    public final List<JsonObject> backgrounds = new ArrayList<>();
    /** room id -> background ids the room has used */
    public final Map<Integer, List<Integer>> histories = new LinkedHashMap<>();
    /** room id -> users inside it */
    public final Map<Integer, Set<Integer>> online = new LinkedHashMap<>();
    public final Map<Integer, List<JsonObject>> chats = new LinkedHashMap<>();

    public JsonObject addBackground(ServerState s, String imageUrl) {
        JsonObject mode = new JsonObject();
        mode.addProperty("id", s.newId());
        mode.addProperty("image_url", imageUrl);
        backgrounds.add(mode);
        return mode;
    }

    /** A voice room of the family, with no background yet, its seats empty and the chat mode. */
    public JsonObject addRoom(ServerState s, int familyId) {
        JsonObject room = new JsonObject();
        int id = s.newId();
        room.addProperty("id", id);
        room.addProperty("family_id", familyId);
        room.addProperty("background_id", 0);
        JsonObject family = s.area(FamilyState.class).families.get(familyId);
        room.addProperty("name", (family == null ? "" : family.get("name").getAsString()) + "的语音房");
        room.addProperty("mode", "chat");
        room.addProperty("tourist_mode", false);
        room.addProperty("channel_no", "voice_room_" + id);
        JsonArray seats = new JsonArray();
        for (int i = 1; i <= SEATS; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("number", i);
            seat.addProperty("user_id", 0);
            seats.add(seat);
        }
        room.add("seats", seats);
        JsonArray words = new JsonArray();
        for (String text : new String[]{"欢迎来到语音房", "上麦聊聊吧", "谢谢礼物"}) {
            JsonObject word = new JsonObject();
            word.addProperty("id", s.newId());
            word.addProperty("content", text);
            words.add(word);
        }
        room.add("hot_words", words);
        rooms.put(id, room);
        histories.put(id, new ArrayList<>());
        online.put(id, new LinkedHashSet<>());
        chats.put(id, new ArrayList<>());
        return room;
    }

    /** The family's voice room, or null. */
    public JsonObject roomOf(int familyId) {
        return rooms.values().stream().filter(r -> r.get("family_id").getAsInt() == familyId).findFirst().orElse(null);
    }

    /** The seat the user sits on in the room, or null. */
    public JsonObject seatOf(JsonObject room, int userId) {
        for (int i = 0; i < room.getAsJsonArray("seats").size(); i++) {
            JsonObject seat = room.getAsJsonArray("seats").get(i).getAsJsonObject();
            if (seat.get("user_id").getAsInt() == userId) {
                return seat;
            }
        }
        return null;
    }
}
