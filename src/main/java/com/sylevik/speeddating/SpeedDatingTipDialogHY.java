/*
 * A dialog that shows a TipPopup's title and content and reports which button was tapped to its
 * listener, together with the type string given in setContent. setContent may be called before or
 * after the dialog is created: onCreate always binds the stored popup, and setContent binds again
 * only once the views exist.
 */
package com.sylevik.speeddating;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.sylevik.speeddating.R;

/** A speed-dating tip (permissions, how it works) with confirm and cancel; type tells which. */
public class SpeedDatingTipDialogHY extends BaseDialog {
    /**
     * Both callbacks receive the type passed to setContent, so one listener can serve several
     * kinds of tip.
     */
    public interface TipDialogListener {
        void onConfirm(String type);

        void onCancel(String type);
    }

    private TipPopup popup;
    private String type;
    private TipDialogListener listener;

    public SpeedDatingTipDialogHY(Context context) {
        super(context);
        // The back key and taps outside do not close the dialog, so it ends only through the
        // confirm or cancel button.
        setCancelable(false);
    }

    public void setContent(TipPopup popup, String type) {
        this.popup = popup;
        this.type = type;
        // Before onCreate has set the content view this lookup returns null, so only the fields
        // are stored and onCreate binds them later.
        if (findViewById(R.id.tv_title) != null) {
            bind();
        }
    }

    public void setListener(TipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speed_dating_tip_hy);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog or screen does so while this one is already closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(type);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(type);
                }
            }
        });
        bind();
    }

    private void bind() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView content = (TextView) findViewById(R.id.tv_content);
        // With no popup, the title is empty and hidden and the content is empty; a popup with an
        // empty title also hides the title row.
        title.setText(popup == null ? "" : popup.getTitle());
        title.setVisibility(popup == null || TextUtils.isEmpty(popup.getTitle()) ? View.GONE : View.VISIBLE);
        content.setText(popup == null ? "" : popup.getContent());
    }
}
