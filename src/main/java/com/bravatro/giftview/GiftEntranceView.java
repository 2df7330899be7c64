/*
 * Shows a gift button with a red dot while the version passed in is greater than the version last
 * stored under the same source key in SPManager. Every update method goes through updateEntrance,
 * which recomputes the flag and redraws; a click stores the current version and clears the dot.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.util.DisplayHelper;
import com.app.util.SPManager;

/**
 * Gift button of a chat or room. It carries a red dot while the gift list's version code is newer
 * than the one last seen from that place (kept per source in SPManager); a click marks it seen.
 */
public class GiftEntranceView extends AppCompatImageView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long versionCode;
    /**
     * A null source becomes "", which is still part of the seen key.
     */
    private String source = "";
    private boolean hasNew;

    public GiftEntranceView(Context context) {
        this(context, null);
    }

    public GiftEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void updateEntrance(long versionCode, String source) {
        this.versionCode = versionCode;
        this.source = source == null ? "" : source;
        // When nothing is stored the value reads as 0, so any positive version shows the dot the
        // first time. With 5 stored, version 7 shows the dot and version 5 does not.
        hasNew = versionCode > SPManager.getInstance().getLong(seenKey(), 0L);
        invalidate();
    }

    public void updateGift(long versionCode, String source) {
        updateEntrance(versionCode, source);
    }

    public void setVersion(long versionCode) {
        updateEntrance(versionCode, "live");
    }

    @Override
    public boolean performClick() {
        if (hasNew) {
            // Records only while the dot is showing; later updates compare against this stored
            // value.
            SPManager.getInstance().putLong(seenKey(), versionCode);
            hasNew = false;
            invalidate();
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNew) {
            // A dot with a 4dp radius that touches the top and right edges.
            float radius = DisplayHelper.dp2px(4);
            canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
        }
    }

    private String seenKey() {
        return "gift_version_seen_" + source;
    }
}
