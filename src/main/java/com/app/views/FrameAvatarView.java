/*
 * Shows a circle-cropped avatar loaded by Glide and, when a frame URL is given, a frame drawn over
 * it. The three children are stacked in the order they are added, avatar at the bottom, so the
 * still frame or the SVGA player covers the avatar's edge, and the avatar is shrunk by a margin to
 * sit inside the frame. Every public load method ends in the four-argument setAvatar, which
 * chooses which frame layer is visible.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A round avatar with an optional decorative frame over it (a picture, or an SVGA animation when
 * the frame URL names one or animatedFrame is set).
 */
public class FrameAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final ImageView frameView;
    private final SVGAImageView svgaFrameView;

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView = new ImageView(context);
        svgaFrameView = new SVGAImageView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(svgaFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both frame layers start hidden, so a bare avatar shows until setAvatar is asked for a
        // frame.
        frameView.setVisibility(GONE);
        svgaFrameView.setVisibility(GONE);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Passing -1 leaves the placeholder off, since setAvatar applies only positive ids.
     */
    public void loadAvatar(String avatarUrl, String frameUrl) {
        setAvatar(avatarUrl, -1, frameUrl, false);
    }

    public void loadAvatar(String avatarUrl, int placeholderId, String frameUrl) {
        setAvatar(avatarUrl, placeholderId, frameUrl, false);
    }

    public void loadAvatar(String avatarUrl, int placeholderId, String frameUrl, boolean animatedFrame) {
        setAvatar(avatarUrl, placeholderId, frameUrl, animatedFrame);
    }

    public void displayAvatar(String avatarUrl, int placeholderId, String frameUrl, boolean animatedFrame) {
        setAvatar(avatarUrl, placeholderId, frameUrl, animatedFrame);
    }

    public void setAvatar(String avatarUrl, int placeholderId, String frameUrl) {
        setAvatar(avatarUrl, placeholderId, frameUrl, false);
    }

    public void setAvatar(String avatarUrl, int placeholderId, String frameUrl, boolean animatedFrame) {
        boolean hasFrame = !TextUtils.isEmpty(frameUrl);
        // A 6 dp inset on each side makes room for the frame, e.g. density 3 gives 18 px; with no
        // frame the margin goes back to 0, so a reused view does not keep an old inset.
        int inset = hasFrame ? Math.round(getResources().getDisplayMetrics().density * 6) : 0;
        ((LayoutParams) avatarView.getLayoutParams()).setMargins(inset, inset, inset, inset);
        // Changing the margins alone does not re-measure the child, so a new layout pass is asked
        // for.
        avatarView.requestLayout();
        RequestOptions options = RequestOptions.circleCropTransform();
        if (placeholderId > 0) {
            options = options.placeholder(placeholderId).error(placeholderId);
        }
        Glide.with(this).load(avatarUrl).apply(options).into(avatarView);
        // The frame plays as SVGA when the caller asks for it or the URL ends in .svga; a URL
        // ending in .svga with animatedFrame false still plays as SVGA.
        boolean svga = hasFrame && (animatedFrame || frameUrl.endsWith(".svga"));
        frameView.setVisibility(hasFrame && !svga ? VISIBLE : GONE);
        svgaFrameView.setVisibility(svga ? VISIBLE : GONE);
        if (svga) {
            svgaFrameView.loadSvgaUrl(frameUrl);
        } else {
            // Stopping the player keeps an earlier animated frame from running behind a still
            // frame or behind no frame.
            svgaFrameView.stopAnimation(true);
            if (hasFrame) {
                Glide.with(this).load(frameUrl).into(frameView);
            }
        }
    }
}
