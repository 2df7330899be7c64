/*
 * Inflates its own layout. bindRoom fills it from a Room with the avatar, an optional noble icon
 * and HTML text, shows it, and schedules the hide after SHOW_MS. Each bindRoom first removes any
 * pending hide, so a new notice restarts the three-second timer instead of being cut short by an
 * earlier one. dismiss hides the view at once and cancels the timer.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Room;
import com.torviren.livemessage.R;

/** A short notice that a noble user came online in the room; it goes away by itself. */
public class VipOnlineNoticeView extends FrameLayout {
    private static final long SHOW_MS = 3000;

    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ImageView avatarView;
    private final ImageView nobleView;
    private final TextView contentView;
    /**
     * One Runnable instance is kept so that removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VipOnlineNoticeView(Context context) {
        this(context, null);
    }

    public VipOnlineNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_vip_online_notice, this, true);
        avatarView = findViewById(R.id.iv_avatar);
        nobleView = findViewById(R.id.iv_noble);
        contentView = findViewById(R.id.tv_content);
    }

    public void bindRoom(Room room) {
        // A null room leaves the view as it was, visibility included.
        if (room == null) {
            return;
        }
        imageLoader.loadImageFromUrl(room.getAvatar_url(), avatarView);
        // With no icon URL the icon view is hidden, so an icon from an earlier notice does not
        // stay on screen.
        if (TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleView.setVisibility(GONE);
        } else {
            nobleView.setVisibility(VISIBLE);
            imageLoader.loadImageFromUrl(room.getNoble_icon_url(), nobleView);
        }
        // With no content the text is the nickname followed by a fixed online phrase. Either text
        // is parsed as HTML, so server content may carry markup.
        String content = TextUtils.isEmpty(room.getContent()) ? room.getNickname() + " 上线了" : room.getContent();
        contentView.setText(Html.fromHtml(content));
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void dismiss() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
