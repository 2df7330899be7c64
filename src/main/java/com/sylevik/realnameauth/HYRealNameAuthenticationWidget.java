/*
 * Runs in two steps across leaving the screen. certify sends the typed name and ID number and
 * records in the certified flag whether the server accepted them. The next onResume that sees the
 * flag set clears it and asks for the verification result. The reason from that reply is shown
 * whenever a reply arrives, and the screen closes only on success.
 */
package com.sylevik.realnameauth;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import app.zalrafen.ZalrafenManager;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

import k.i.w.i.m.assemble.R;

/**
 * Real-name authentication: the name and ID number are certified by the server, which hands the
 * user to the verification app; back on this screen the result is verified and the screen closes.
 */
public class HYRealNameAuthenticationWidget extends BaseWidget {
    private EditText nameInput;
    private EditText idCardInput;
    /**
     * Set only by a successful certify reply and cleared by the next resume that sees it, so one
     * certification leads to at most one verify call.
     */
    private boolean certified;

    public HYRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public HYRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_real_name_authentication);
        nameInput = findViewById(R.id.et_name);
        idCardInput = findViewById(R.id.et_id_card);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_confirm, v -> certify());
    }

    private void certify() {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as missing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            showToast(R.string.real_name_incomplete);
            return;
        }
        ZalrafenManager.getInstance().certify(name, idCard, new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP result) {
                // A null or unsuccessful reply sets the flag false, so coming back to the screen
                // does nothing.
                certified = result != null && result.isSuccess();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!certified) {
            return;
        }
        certified = false;
        ZalrafenManager.getInstance().verify(new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP result) {
                if (result == null) {
                    return;
                }
                showToast(result.getError_reason());
                if (result.isSuccess()) {
                    finish();
                }
            }
        });
    }
}
