/*
 * Builds a fixed confirm layout in its constructor, filling the title, the content and the cancel
 * button's visibility, and routes both button clicks to one onClick. That method hands the dialog
 * to the ConfirmCallback's confirm or cancel and then always dismisses. The four callback setters
 * all set the same field.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

import callback.ConfirmCallback;

/**
 * A message (which may hold simple HTML such as font colours) with a confirm button and, unless
 * made without one, a cancel button.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private ConfirmCallback callback;

    public ConfirmDialog(Context context, String content) {
        // Content only: no title and no cancel button.
        this(context, "", content, false);
    }

    public ConfirmDialog(Context context, String content, boolean showCancel) {
        this(context, "", content, showCancel);
    }

    public ConfirmDialog(Context context, String title, String content) {
        // Giving a title also shows the cancel button.
        this(context, title, content, true);
    }

    public ConfirmDialog(Context context, String title, String content, boolean showCancel) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        titleView.setText(title);
        // An empty or null title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Content is parsed as HTML, so markup such as font tags becomes styled text; null shows
        // empty.
        contentView.setText(content == null ? "" : Html.fromHtml(content));
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /**
     * Giving a cancel text also shows the button, even on a dialog built without one.
     */
    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setConfirmListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        setConfirmListener(callback);
    }

    public void setCallback(ConfirmCallback callback) {
        setConfirmListener(callback);
    }

    public void setListener(ConfirmCallback callback) {
        setConfirmListener(callback);
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            // Only the confirm and cancel buttons carry this listener, so any click that is not on
            // confirm counts as cancel.
            if (view == confirmView) {
                callback.confirm(this);
            } else {
                callback.cancel(this);
            }
        }
        // Dismisses even when no callback is set, and only after the callback, so the callback
        // runs while the dialog is still showing.
        dismiss();
    }
}
