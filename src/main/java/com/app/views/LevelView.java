/*
 * Shows a level's icon from its URL through Glide, and hides the view when there is no level or no
 * icon URL.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.protocol.bean.Level;
import com.bumptech.glide.Glide;

/**
 * A level badge: the icon the server gives for the level; hidden without a level.
 */
public class LevelView extends AppCompatImageView {
    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLevel(Level level) {
        if (level == null || level.getLevel_icon_url() == null || level.getLevel_icon_url().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The level number becomes the content description, so the image has a spoken label.
        setContentDescription(String.valueOf(level.getLevel()));
        Glide.with(this).load(level.getLevel_icon_url()).into(this);
    }
}
