/*
 * Every public constructor feeds one private constructor, which inflates the chosen layout, fills
 * the optional title, the HTML content and the button texts, and binds both buttons to onClick and
 * a dismiss listener. A custom layout may lack any of the four views, so every access to them is
 * null-checked. onClick reports confirm or cancel to the listener with the current tag and
 * content, then dismisses, which in turn fires onDismiss(tag). The listener therefore sees
 * onDismiss after onConfirm or onCancel, and also when the dialog is closed any other way.
 */
package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * A question with a confirm and a cancel button (no cancel button when its text is empty). The
 * listener gets the dialog's tag back: onConfirm(tag, content), onConfirm(tag) and
 * onInputChanged(content, tag) on confirm, onCancel(tag), and onDismiss(tag) whenever the dialog
 * goes away. A caller may give its own layout holding the same ids.
 */
public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Every callback is optional.
     */
    public interface ConfirmDialogListener {
        default void onConfirm(String tag, String content) {
        }

        default void onConfirm(String content) {
        }

        default void onCancel(String tag) {
        }

        default void onNeutral(String tag) {
        }

        default void onClose(String tag) {
        }

        default void onDismiss(String tag) {
        }

        default void onDismissed(String tag) {
        }

        default void onCallback(String tag) {
        }

        default void onInputChanged(String text, String tag) {
        }
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    /**
     * May be null; clicks then only dismiss.
     */
    private final ConfirmDialogListener listener;
    private String tag;
    /**
     * The raw string given to the constructor or setContent, before HTML parsing; it is what the
     * confirm callbacks receive.
     */
    private String content;
    /**
     * Only stored and returned; setMode sets the cancel button's visibility from it at the time of
     * the call.
     */
    private int mode;

    public ConfirmDialog2(Context context, String content, String tag, ConfirmDialogListener listener) {
        this(context, R.layout.dialog_confirm, "", content, "", "", tag, listener);
    }

    /**
     * Custom layout with no title, tag or button texts, so the layout's own button texts and
     * cancel visibility stay.
     */
    public ConfirmDialog2(Context context, int layoutId, String content, ConfirmDialogListener listener) {
        this(context, layoutId, "", content, "", "", "", listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String tag, ConfirmDialogListener listener) {
        this(context, R.layout.dialog_confirm, title, content, "", "", tag, listener);
    }

    public ConfirmDialog2(Context context, ConfirmDialogListener listener, String content, String confirmText, String cancelText) {
        this(context, R.layout.dialog_confirm, "", content, confirmText, cancelText, "", listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String confirmText, String cancelText,
                          ConfirmDialogListener listener) {
        this(context, R.layout.dialog_confirm, title, content, confirmText, cancelText, "", listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String confirmText, String cancelText,
                          String tag, ConfirmDialogListener listener) {
        this(context, R.layout.dialog_confirm, title, content, confirmText, cancelText, tag, listener);
    }

    private ConfirmDialog2(Context context, int layoutId, String title, String content, String confirmText,
                           String cancelText, String tag, ConfirmDialogListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        this.tag = tag;
        this.content = content;
        setContentView(layoutId);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // An empty title hides the title view.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        setContent(content);
        if (!TextUtils.isEmpty(confirmText)) {
            setConfirmText(confirmText);
        }
        // The cancel button is hidden only when some button text was given but no cancel text:
        // confirmText "OK" with an empty cancelText hides it, both empty leave the layout's cancel
        // button as it is, and any cancel text shows it.
        boolean givenTexts = !TextUtils.isEmpty(confirmText) || !TextUtils.isEmpty(cancelText);
        if (!TextUtils.isEmpty(cancelText)) {
            setCancelText(cancelText);
        } else if (givenTexts) {
            setCancelVisibility(View.GONE);
        }
        bindClickListener(confirmView, this);
        bindClickListener(cancelView, this);
        // Reads the tag field at dismiss time, so setTag after construction changes what onDismiss
        // gets; a later setOnDismissListener call replaces this listener and stops onDismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ConfirmDialog2.this.listener != null) {
                    ConfirmDialog2.this.listener.onDismiss(ConfirmDialog2.this.tag);
                }
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content == null ? "" : Html.fromHtml(content));
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setConfirmText(String text) {
        if (confirmView != null) {
            confirmView.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (cancelView != null) {
            cancelView.setText(text);
            // Setting a cancel text also makes the button visible again, undoing an earlier hide.
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftText(String text) {
        setCancelText(text);
    }

    public void setRightText(String text) {
        setConfirmText(text);
    }

    public void setConfirmColor(int color) {
        if (confirmView != null) {
            confirmView.setTextColor(color);
        }
    }

    public void setConfirmTextColor(int color) {
        setConfirmColor(color);
    }

    public void setCancelColor(int color) {
        if (cancelView != null) {
            cancelView.setTextColor(color);
        }
    }

    public void setCancelTextColor(int color) {
        setCancelColor(color);
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setCancelVisibility(int visibility) {
        setViewVisibility(cancelView, visibility);
    }

    /**
     * 0: confirm and cancel; 1: confirm only.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Any value other than 1 shows the cancel button, so 2 behaves as 0.
        setCancelVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    public void setStyle(int style) {
        setMode(style);
    }

    public void setType(int type) {
        setMode(type);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view == confirmView) {
                // Three callbacks fire in this order on confirm; the one-argument onConfirm
                // receives the tag, and onInputChanged gets the content first.
                listener.onConfirm(tag, content);
                listener.onConfirm(tag);
                listener.onInputChanged(content, tag);
            } else if (view == cancelView) {
                listener.onCancel(tag);
            }
        }
        // Dismiss comes after the callbacks and triggers the dismiss listener, so onDismiss
        // follows onConfirm or onCancel.
        dismiss();
    }
}
