/*
 * Callback receiving the room mode the family room presenter saved.
 */
package app.lantaren.decorate;

import com.app.model.protocol.bean.VoiceRoomModeP;

import app.view.BaseView;

public interface FamilyRoomView extends BaseView {
    void onRoomModeLoaded(VoiceRoomModeP p);
}
