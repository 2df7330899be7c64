/*
 * Shows a room's ranked users as a tappable list. The room id comes from the dialog's
 * VoiceRoomBaseP param, and the room is fetched when the dialog shows. One row per user in its
 * rank is inflated into the ll_rank container, and tapping a row asks the router to open that
 * user's detail page.
 */
package com.module.hy.voiceroom.dialog.rank;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dialog.BaseActivityDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.module.hy.voiceroom.R;

import app.api.ServiceLocator;

/** Who is in the voice room, as the server lists them; a tap opens that user's page. */
public class VoiceRoomRankActivityDialog0HY extends BaseActivityDialog {

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_rank_hy;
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
        final ViewGroup list = findViewById(R.id.ll_rank);
        // The param must be a VoiceRoomBaseP whose id string parses as an integer.
        ServiceLocator.getLantaRenApi().fetchLantaRen(Integer.parseInt(((VoiceRoomBaseP) getParam()).getId()), "", new RequestDataCallback<VoiceRoom>() {
            @Override
            public void dataCallback(VoiceRoom room) {
                // A failed reply, or a room without rank data, adds no rows.
                if (room == null || !room.isSuccess() || room.getRank() == null) {
                    return;
                }
                for (final User user : room.getRank().getUsers()) {
                    // Inflated with attachToRoot false, so the row takes the container's layout
                    // params but is added explicitly below.
                    TextView row = (TextView) LayoutInflater.from(VoiceRoomRankActivityDialog0HY.this).inflate(R.layout.item_voice_room_rank_hy, list, false);
                    row.setText(user.getNickname());
                    row.setOnClickListener(v -> ServiceLocator.getRouter().openUserDetail(user.getId()));
                    list.addView(row);
                }
            }
        });
    }
}
