// Stand-in for the app's backend: voice rooms, the background catalogue and each room's decoration history.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceRoomState {
    public final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    public final List<JsonObject> backgrounds = new ArrayList<>();
    /** room id -> background ids the room has used */
    public final Map<Integer, List<Integer>> histories = new LinkedHashMap<>();

    public JsonObject addBackground(ServerState s, String imageUrl) {
        JsonObject mode = new JsonObject();
        mode.addProperty("id", s.newId());
        mode.addProperty("image_url", imageUrl);
        backgrounds.add(mode);
        return mode;
    }

    /** A voice room of the family, with no background yet. */
    public JsonObject addRoom(ServerState s, int familyId) {
        JsonObject room = new JsonObject();
        room.addProperty("id", s.newId());
        room.addProperty("family_id", familyId);
        room.addProperty("background_id", 0);
        rooms.put(room.get("id").getAsInt(), room);
        histories.put(room.get("id").getAsInt(), new ArrayList<>());
        return room;
    }
}
