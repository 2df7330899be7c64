/*
 * Exposes one static bindMode entry that takes a mode row holder and its RoomMode; its body leaves
 * the holder unchanged.
 */
package lantaren.adapter;

import com.app.model.protocol.bean.RoomMode;
import com.module.hy.voiceroom.adapter.VoiceRoomModeAdapterHY;

public final class RoomModeHelper {

    public static void bindMode(VoiceRoomModeAdapterHY.ModeHolder holder, RoomMode item) {
    }
}
