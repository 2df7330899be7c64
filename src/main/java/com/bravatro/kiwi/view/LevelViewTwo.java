package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Level;

/** A level badge: "Lv.n", or the level's own description when it has one. */
public class LevelViewTwo extends AppCompatTextView {
    public LevelViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelInfo(Level level, String prefix) {
        setText(TextUtils.isEmpty(level.getDescribe()) ? prefix + "Lv." + level.getLevel() : prefix + level.getDescribe());
    }
}
