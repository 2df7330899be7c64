/*
 * Builds a horizontal strip of text items in a PopupWindow for a PopupListListener. The listener
 * decides whether to show, supplies the items, and receives clicks and dismissal. Each show closes
 * any popup this object already has open and registers this object with PopupListUtil under the
 * listener, so it can be closed from there. A click closes the popup first, which runs the
 * listener's dismiss callback, and only then reports the click.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import menu.TipMenuItem;

/** A small horizontal popup of tip menu items (copy, report, recall...) shown at a screen position. */
public class PopupTipList {

    public interface PopupListListener {
        /**
         * Here both view arguments receive the same anchor; returning false cancels the popup.
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        List<TipMenuItem> getTipMenuList();

        void onPopupListClick(View contextView, int contextPosition, int position, String type);

        void onPopupListDismiss();
    }

    private final Context context;
    /**
     * The window of the latest show; it is null before the first show and replaced on each later
     * one.
     */
    private PopupWindow popupWindow;

    public PopupTipList(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Shows the listener's items with their top-left corner at (x, y) in screen pixels. */
    public void showPopupListWindow(final View anchor, float x, float y, final PopupListListener listener) {
        // contextPosition is passed as 0.
        showPopupListWindow(anchor, 0, x, y, listener);
    }

    public void showPopupListWindow(final View anchor, final int contextPosition, float x, float y,
                                    final PopupListListener listener) {
        // A null listener or a refusal from the listener shows nothing, and an already open popup
        // stays.
        if (listener == null || !listener.showPopupList(anchor, anchor, contextPosition)) {
            return;
        }
        List<TipMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        // The earlier window is closed, and its dismiss callback runs, before the field is
        // overwritten. Otherwise it would stay on screen with no reference left to close it.
        dismiss();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        // ARGB: an alpha of 0xE6 (230 of 255) is about 90% opaque dark grey.
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        layout.setBackground(background);
        int padding = DisplayHelper.dp2px(10);
        for (int i = 0; i < items.size(); i++) {
            final TipMenuItem item = items.get(i);
            // The loop index is captured per item, so each click reports its own position.
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onPopupListClick(anchor, contextPosition, position, item.getType());
                }
            });
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, and with outside touch enabled plus a background drawable, a touch outside
        // the strip closes the popup.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onPopupListDismiss();
            }
        });
        PopupListUtil.register(listener, this);
        // NO_GRAVITY takes x and y as given; the casts truncate the floats toward zero.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) x, (int) y);
    }
}
