/*
 * Lays out tags left to right and wraps them onto new lines, with one TextView per tag built by
 * addTag. setTags and setSpannedTags always clear the old children first. addTag reads the group's
 * colour fields, or a TagStyle, at build time and gives each tag a pressed and a normal rounded
 * shape; the colour setters therefore reach only tags added afterwards. onMeasure and onLayout
 * walk the visible children with the same rule: a tag wraps when it would pass the available
 * width, but the first tag on a line always stays, however wide.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags as rounded labels that flow left to right and wrap onto new lines. The colours set on the
 * group apply to every tag; setTags with a TagStyle list colours each tag on its own.
 */
public class TagGroup extends ViewGroup {

    /** One tag's colours, as colour strings ("#RRGGBB"); an unparsable one keeps the group's. */
    public static class TagStyle {
        /**
         * Read as strings each time a tag is built; a null, empty or unparsable value falls back
         * for that colour alone.
         */
        public final String backgroundColor;
        public final String textColor;
        public final String borderColor;
        public final String pressedBackgroundColor;

        public TagStyle(String backgroundColor, String textColor, String borderColor, String pressedBackgroundColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.pressedBackgroundColor = pressedBackgroundColor;
        }
    }

    /**
     * Defaults in effect until a setter changes them.
     */
    private int textColor = Color.parseColor("#666666");
    private int borderColor = Color.parseColor("#EEEEEE");
    private int backgroundColor = Color.parseColor("#EEEEEE");
    private int pressedBackgroundColor = Color.parseColor("#DDDDDD");
    /**
     * Fixed at construction, in px: 8 dp between tags and 6 dp between lines.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(6);
    }

    private int dp(float value) {
        // Converts dp to px and truncates: 6 dp at density 2.75 is 16.5, so 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextColor(int color) {
        // Like the other colour setters, this changes only tags built later; call setTags again to
        // recolour existing ones.
        textColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** The tags' background colour (the group itself stays transparent). */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
    }

    public void setTags(List<String> tags) {
        setTags(tags, null);
    }

    public void setTags(List<String> tags, List<TagStyle> styles) {
        // Old tags are removed first, so a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // Tags past the end of styles, or with a null entry, use the group colours; all tags
            // get 12 sp.
            TagStyle style = styles != null && i < styles.size() ? styles.get(i) : null;
            addTag(tags.get(i), style, 12);
        }
    }

    /** Tags whose text carries its own spans; textSizeSp 0 keeps the default size. */
    public void setSpannedTags(List<? extends CharSequence> tags, int textSizeSp) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (CharSequence tag : tags) {
            // No TagStyle is used here; a size of 0 or less becomes 12 sp.
            addTag(tag, null, textSizeSp > 0 ? textSizeSp : 12);
        }
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            // Color.parseColor throws IllegalArgumentException on unknown strings, which falls
            // back to the given colour.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius is 12 dp; the stroke is 1 px, not 1 dp.
        drawable.setCornerRadius(dp(12));
        drawable.setColor(fill);
        drawable.setStroke(1, stroke);
        return drawable;
    }

    private void addTag(CharSequence text, TagStyle style, int textSizeSp) {
        // Each colour falls back on its own, so a style giving only textColor keeps the group's
        // fill, border and pressed colours.
        int fill = style == null ? backgroundColor : parse(style.backgroundColor, backgroundColor);
        int stroke = style == null ? borderColor : parse(style.borderColor, borderColor);
        int pressed = style == null ? pressedBackgroundColor : parse(style.pressedBackgroundColor, pressedBackgroundColor);
        int color = style == null ? textColor : parse(style.textColor, textColor);
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(color);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setPadding(dp(10), dp(3), dp(10), dp(3));
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable picks the first matching state set, and the empty set matches any
        // state, so the pressed state must be added before it.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressed, stroke));
        background.addState(new int[]{}, shape(fill, stroke));
        tag.setBackground(background);
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED gives no limit, so all tags go on one line; otherwise the limit is the spec
        // size minus padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example: with a limit of 300, spacing of 22 and tags 120 wide, two tags fill 262 and
            // a third would reach 404, so it wraps. With lineWidth 0 no wrap happens, so an
            // over-wide tag still takes a line alone.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                // Closes the line, adding its tallest tag plus the line spacing.
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line; with no visible children the height is only the padding.
        height += lineHeight;
        // Any mode but EXACTLY uses the widest line plus padding, which resolveSize caps for
        // AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure: x past paddingLeft means a tag is already on the line,
            // and x already includes the spacing, so the lines match those measured.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            // Tags are top-aligned within a line.
            child.layout(x, y, x + w, y + h);
            // Adds the spacing after each tag.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
