/*
 * Shows a user's id as "ID:" plus the number, then one tag icon loaded from a URL, in a horizontal
 * row centred vertically. setUser fills both parts from a User, bind only forwards to it, and the
 * two visibility flags set beforehand decide whether each part is shown. The size mode changes
 * only the text size and the icon height, keeping the same layout.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;

/**
 * A user's id ("ID:123") followed by the icon of the user's id tag (TagInfo from User.getTag()).
 * Either part can be hidden; compact mode uses smaller text and icon.
 */
public class UidTagView extends LinearLayout {
    private final TextView uidView;
    private final ImageView tagView;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Every setUser call reads these again and sets both views' visibility itself, so a choice
     * made here survives later binds.
     */
    private boolean uidVisible = true;
    private boolean tagsVisible = true;

    public UidTagView(Context context) {
        this(context, null);
    }

    public UidTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        uidView = new TextView(context);
        addView(uidView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tagView = new ImageView(context);
        tagView.setAdjustViewBounds(true);
        // The icon height is fixed and its width is left to the image; with adjustViewBounds the
        // icon keeps its aspect ratio at that height.
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
        tagParams.leftMargin = dp(4);
        addView(tagView, tagParams);
        // Runs after addView so that tagView already has the layout params that setCompactMode
        // changes.
        setCompactMode(false);
    }

    private int dp(float value) {
        // Converts dp to pixels and drops the fraction: at a density of 2.75, 16 dp becomes 44 px
        // and 4 dp becomes 11.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setUidVisible(boolean visible) {
        uidVisible = visible;
        uidView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTagsVisible(boolean visible) {
        tagsVisible = visible;
        // Only hides: turning tags back on shows nothing until the next setUser picks the icon
        // again.
        if (!visible) {
            tagView.setVisibility(View.GONE);
        }
    }

    public void setCompactMode(boolean compact) {
        uidView.setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 11 : 13);
        // Compact mode gives 11 sp text with a 14 dp icon; normal mode gives 13 sp text with a 16
        // dp icon.
        tagView.getLayoutParams().height = dp(compact ? 14 : 16);
        tagView.requestLayout();
    }

    public void bind(User user) {
        setUser(user);
    }

    public void setUser(User user) {
        if (user == null) {
            // A null user clears the id text and hides the icon, but leaves the id view's
            // visibility as it was.
            uidView.setText("");
            tagView.setVisibility(View.GONE);
            return;
        }
        uidView.setText("ID:" + user.getId());
        uidView.setVisibility(uidVisible ? View.VISIBLE : View.GONE);
        TagInfo tag = user.getTag();
        // tag_url wins over the icon. A tag with an empty tag_url but icon "x" loads "x", and no
        // tag gives null, which hides the view.
        String url = tag == null ? null : (TextUtils.isEmpty(tag.getTag_url()) ? tag.getIcon() : tag.getTag_url());
        if (!tagsVisible || TextUtils.isEmpty(url)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            imageLoader.loadImageFromUrl(url, tagView);
        }
    }
}
