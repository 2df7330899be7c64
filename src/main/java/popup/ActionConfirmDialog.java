/*
 * Wraps the base confirm dialog so that both buttons report to a ConfirmListener along with the
 * current tag. One instance can be reused for several questions by changing its content and tag
 * before each show.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.app.dialog.ConfirmDialog;

import callback.ConfirmCallback;
import confirm.ConfirmListener;

/** A confirm dialog shown again for several questions; the tag says which one is answered. */
public class ActionConfirmDialog extends ConfirmDialog {
    private Object tag;

    public ActionConfirmDialog(Context context, String title, String content, String confirmText, final ConfirmListener listener) {
        super(context, title, content, true);
        setCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // The tag is read when the button is pressed, so the last setTag before the click
                // decides which question is answered; the listener must not be null.
                listener.onConfirm(tag);
            }

            @Override
            public void cancel(Dialog dialog) {
                listener.onCancel(tag);
            }
        });
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setContent(String content) {
        ((TextView) findViewById(com.app.base.R.id.tv_content)).setText(Html.fromHtml(content));
    }
}
