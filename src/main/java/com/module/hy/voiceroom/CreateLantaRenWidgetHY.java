/*
 * Shows the name of the room the server prepared. On confirm it asks the server for the family
 * voice room under the prepared id. On success it stores the returned room id as temporary app
 * data, enters that room and closes. A null or failed reply shows a toast and leaves the screen
 * open, so the user can confirm again.
 */
package com.module.hy.voiceroom;

import android.content.Context;
import android.util.AttributeSet;

import app.api.LantaRenApi;
import app.api.ServiceLocator;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

/**
 * Creating a family's voice room: shows what the server prepared; confirming opens the room, keeps
 * its id for the family chat (which takes the room's create event for it) and enters it.
 */
public class CreateLantaRenWidgetHY extends BaseWidget {
    private final LantaRenApi api = ServiceLocator.getLantaRenApi();

    public CreateLantaRenWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAfterCreate() {
        // The widget's param has to be a VoiceRoomPrepare; any other param fails this cast as soon
        // as the widget is created.
        VoiceRoomPrepare prepare = (VoiceRoomPrepare) getParam();
        setText(R.id.tv_room_name, prepare.getName());
        setViewOnClick(R.id.tv_confirm, v -> api.fetchRoomBase(Integer.parseInt(prepare.getId()), "family", new RequestDataCallback<VoiceRoomBaseP>() {
            @Override
            public void dataCallback(VoiceRoomBaseP room) {
                // A null reply means the request itself failed, so a fixed network message is
                // shown; otherwise the server's error_reason is shown.
                if (room == null || !room.isSuccess()) {
                    showToast(room == null ? "网络异常，请稍后再试" : room.getError_reason());
                    return;
                }
                // The id is stored before the enter request is sent, so it stays set even when
                // entering fails.
                AppController.getInstance().setTempData("lantaren_create_local", Integer.parseInt(room.getId()));
                api.enterRoom(Integer.parseInt(room.getId()), new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        // The screen closes on any answer to the enter call, including a null or
                        // failed one.
                        finish();
                    }
                });
            }
        }));
    }
}
