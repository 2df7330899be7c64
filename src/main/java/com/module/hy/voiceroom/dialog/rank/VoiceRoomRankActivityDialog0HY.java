package com.module.hy.voiceroom.dialog.rank;

import android.view.Gravity;

import com.app.dialog.BaseActivityDialog;
import com.module.hy.voiceroom.R;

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
}
