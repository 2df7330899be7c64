/*
 * A full-width search dialog anchored at the top. The search button and the keyboard's search
 * action both run search(), which trims the text, ignores it when blank, reports it and then
 * closes the dialog. Every dismissal, including the one after a search, passes the raw untrimmed
 * text still in the box to onDismiss.
 */
package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.R;

/**
 * A search box shown at the top of the screen: the text is handed to onSearch (from the search
 * button or the keyboard's search key); onDismiss gets the text left when it closes.
 */
public class VoiceHelloPresenter extends BaseDialog {
    public interface OnSearchListener {
        void onSearch(String text);

        void onDismiss(String text);
    }

    private final EditText input;

    public VoiceHelloPresenter(Context context, final OnSearchListener listener) {
        super(context, R.style.base_dialog, Gravity.TOP, -1, -2);
        setContentView(R.layout.dialog_search);
        input = findViewById(R.id.et_search);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key, and any other action is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(listener);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(listener);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(input.getText().toString());
                }
            }
        });
    }

    private void search(OnSearchListener listener) {
        String text = input.getText().toString().trim();
        // Blank input such as "   " trims to empty, so nothing is reported and the dialog stays
        // open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (listener != null) {
            listener.onSearch(text);
        }
        // Dismissing last means onSearch runs before onDismiss for the same text.
        dismiss();
    }
}
