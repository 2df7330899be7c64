/*
 * Lets the user rename the current voice room. When shown it reads the room id from RtcManager and
 * fetches the room to prefill the name field. The save button sends the trimmed name back; the
 * server's reply message is toasted, and the dialog closes only when the save succeeded.
 */
package com.module.hy.voiceroom.dialog.manage;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.app.dialog.BaseActivityDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.module.hy.voiceroom.R;

import app.api.ServiceLocator;
import rtc.RtcManager;

/** The managing of the voice room the user is in: its name, loaded from the server and saved there. */
public class VoiceRoomManageActivityDialogHY extends BaseActivityDialog {
    /**
     * Parsed on each show from RtcManager's room id, which must be a decimal integer string; both
     * the load and the save use it.
     */
    private int roomId;

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_manage_hy;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        setDialogFlag(true);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onShow() {
        roomId = Integer.parseInt(RtcManager.getInstance().getRoomId());
        final EditText name = findViewById(R.id.et_room_name);
        ServiceLocator.getLantaRenApi().fetchLantaRen(roomId, "", new RequestDataCallback<VoiceRoom>() {
            @Override
            public void dataCallback(VoiceRoom room) {
                // A null or unsuccessful reply leaves the field untouched.
                if (room != null && room.isSuccess()) {
                    name.setText(room.getName());
                }
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            String value = name.getText().toString().trim();
            // A name of only spaces trims to empty, so it is refused here with a prompt and
            // nothing is sent.
            if (TextUtils.isEmpty(value)) {
                showToast("请输入房间名称");
                return;
            }
            ServiceLocator.getLantaRenApi().fetchRoomWithClass(roomId, "name", value, VoiceRoomBaseP.class, new RequestDataCallback<VoiceRoomBaseP>() {
                @Override
                public void dataCallback(VoiceRoomBaseP result) {
                    if (result != null) {
                        // The reason is toasted whether or not the save worked; a null reply shows
                        // nothing.
                        showToast(result.getError_reason());
                        if (result.isSuccess()) {
                            finish();
                        }
                    }
                }
            });
        });
    }
}
