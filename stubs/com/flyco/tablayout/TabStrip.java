// Stand-in for the Flyco tab layout library fork: the tab strip shared by SlidingTabLayout and CommonTabLayout.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of title tabs with a gradient indicator under the current one and an unread
 * badge (dot or number) per tab. Subclasses decide what a click does.
 */
abstract class TabStrip extends HorizontalScrollView {

    private static final int DEFAULT_DOT_DP = 8;

    private static final class Tab {
        RelativeLayout root;
        TextView title;
        TextView msg;
        int dotSizePx;
    }

    private final LinearLayout container;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    protected int currentTab;
    protected float currentOffset;
    protected OnTabSelectListener listener;

    private final boolean spaceEqual;
    private int textSelectColor = 0xff333333;
    private int textUnselectColor = 0xff999999;
    private boolean textNeedGradient;
    private int indicatorStartColor = 0xff333333;
    private int indicatorEndColor = 0xff333333;
    private float indicatorHeightDp = 3;
    private float indicatorWidthDp = 16;
    private float indicatorBottomDp = 4;

    /**
     * The AttributeSet goes only to HorizontalScrollView. The tl_ attributes that Flyco reads from
     * layout XML, such as colours, text size and indicator size, are ignored here. The fixed
     * defaults above hold until the setters change them.
     */
    TabStrip(Context context, AttributeSet attrs, boolean spaceEqual) {
        super(context, attrs);
        this.spaceEqual = spaceEqual;
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setClipChildren(false);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A click on tab {@code position}; the subclass selects it and notifies the listener. */
    abstract void onTabClick(int position);

    final void buildTabs(List<String> titles) {
        container.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            Tab tab = newTab(titles.get(i));
            final int position = i;
            tab.root.setOnClickListener(v -> onTabClick(position));
            LinearLayout.LayoutParams lp = spaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(tab.root, lp);
            tabs.add(tab);
        }
        if (currentTab >= tabs.size()) {
            currentTab = Math.max(0, tabs.size() - 1);
        }
        currentOffset = 0;
        updateTabStyles();
    }

    private Tab newTab(String text) {
        Context context = getContext();
        Tab tab = new Tab();
        tab.root = new RelativeLayout(context);
        tab.root.setClipChildren(false);

        tab.title = new TextView(context);
        tab.title.setId(View.generateViewId());
        tab.title.setText(text);
        tab.title.setSingleLine(true);
        tab.title.setGravity(Gravity.CENTER);
        tab.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(12);
        tab.title.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.root.addView(tab.title, titleLp);

        tab.msg = new TextView(context);
        tab.msg.setGravity(Gravity.CENTER);
        tab.msg.setTextColor(0xffffffff);
        tab.msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xfff6404f);
        badge.setCornerRadius(dp(8));
        tab.msg.setBackground(badge);
        tab.msg.setVisibility(View.GONE);
        tab.dotSizePx = dp(DEFAULT_DOT_DP);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(tab.dotSizePx, tab.dotSizePx);
        msgLp.addRule(RelativeLayout.RIGHT_OF, tab.title.getId());
        msgLp.addRule(RelativeLayout.ALIGN_TOP, tab.title.getId());
        tab.root.addView(tab.msg, msgLp);
        return tab;
    }

    final void selectTab(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
        invalidate();
    }

    final void scrollToCurrentTab() {
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        View tab = tabs.get(currentTab).root;
        int offset = (int) (currentOffset * tab.getWidth());
        int target = tab.getLeft() + offset + tab.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    /** Applies the text colours (and the gradient of the selected title) to every tab. */
    public void updateTabStyles() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = tabs.get(i).title;
            boolean selected = i == currentTab;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            if (selected && textNeedGradient) {
                float width = title.getPaint().measureText(title.getText().toString());
                title.getPaint().setShader(new LinearGradient(0, 0, Math.max(1f, width), 0,
                        indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
            } else {
                title.getPaint().setShader(null);
            }
            title.invalidate();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty() || indicatorHeightDp <= 0 || currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        float center = titleCenter(currentTab);
        if (currentOffset > 0 && currentTab + 1 < tabs.size()) {
            center += (titleCenter(currentTab + 1) - center) * currentOffset;
        }
        float half = dp(indicatorWidthDp) / 2f;
        float bottom = getHeight() - getPaddingBottom() - dp(indicatorBottomDp);
        indicatorRect.set(center - half, bottom - dp(indicatorHeightDp), center + half, bottom);
        indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0,
                indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        float radius = dp(indicatorHeightDp) / 2f;
        canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
    }

    private float titleCenter(int position) {
        Tab tab = tabs.get(position);
        return container.getLeft() + tab.root.getLeft() + tab.title.getLeft() + tab.title.getWidth() / 2f;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TextView getTitleView(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position).title : null;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setTabTextNeedGradient(boolean needGradient) {
        textNeedGradient = needGradient;
        updateTabStyles();
    }

    public void setIndicatorColors(int startColor, int endColor) {
        indicatorStartColor = startColor;
        indicatorEndColor = endColor;
        updateTabStyles();
    }

    public void setmIndicatorStartColor(int color) {
        setIndicatorColors(color, indicatorEndColor);
    }

    public void setmIndicatorEndColor(int color) {
        setIndicatorColors(indicatorStartColor, color);
    }

    /** Indicator height in dp; 0 hides it. */
    public void setIndicatorHeight(float heightDp) {
        indicatorHeightDp = heightDp;
        invalidate();
    }

    /** Shows the badge of a tab: a dot when {@code num <= 0}, else the number (99+ above 99). */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        ViewGroup.LayoutParams lp = tab.msg.getLayoutParams();
        if (num <= 0) {
            tab.msg.setText("");
            tab.msg.setPadding(0, 0, 0, 0);
            lp.width = tab.dotSizePx;
            lp.height = tab.dotSizePx;
        } else {
            tab.msg.setText(num > 99 ? "99+" : String.valueOf(num));
            tab.msg.setPadding(dp(4), 0, dp(4), 0);
            tab.msg.setMinWidth(dp(16));
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = dp(16);
        }
        tab.msg.setLayoutParams(lp);
        tab.msg.setVisibility(View.VISIBLE);
    }

    public void showDot(int position) {
        showMsg(position, 0);
    }

    public void hideMsg(int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).msg.setVisibility(View.GONE);
        }
    }

    /**
     * Moves a tab's badge {@code leftPadding} dp from the right edge of its title view (the text
     * end plus 12 dp padding) and {@code bottomPadding} dp above the title's top.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tab.msg.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        lp.topMargin = -dp(bottomPadding);
        tab.msg.setLayoutParams(lp);
    }

    /** Diameter in dp of a tab's badge dot. */
    public void setMsgDotSize(int position, int sizeDp) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(position);
        tab.dotSizePx = dp(sizeDp);
        if (tab.msg.getText().length() == 0) {
            ViewGroup.LayoutParams lp = tab.msg.getLayoutParams();
            lp.width = tab.dotSizePx;
            lp.height = tab.dotSizePx;
            tab.msg.setLayoutParams(lp);
        }
    }

    final int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
