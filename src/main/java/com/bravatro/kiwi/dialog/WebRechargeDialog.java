/*
 * Loads the recharge page given to setRecharge into a WebView inside a full-width bottom dialog.
 * The WebViewClient keeps every URL beginning with "http" inside the WebView. Any other URL is
 * offered to the listener's handleClick, goes to the router's openClientUrl when the listener does
 * not take it, and then closes the dialog. Each dismiss, whether from the close button or after
 * such a link, first calls the listener's onDismiss.
 */
package com.bravatro.kiwi.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ServiceLocator;
import app.listener.ActionListener;

import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

/**
 * The recharge page of the server in a bottom sheet. Links of the app's own schemes (app://,
 * url://) leave the page: the listener gets them first, else the navigator opens them.
 */
public class WebRechargeDialog extends BaseDialog {
    private final WebView webView;
    private ActionListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_web_recharge);
        Window window = getWindow();
        // getWindow may return null, so the bottom-sheet sizing is applied only when a window
        // exists.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    // Returning false lets the WebView load the page itself; this prefix test
                    // covers both http and https.
                    return false;
                }
                // A listener returning true from handleClick has taken the URL, so the router is
                // skipped.
                if (listener == null || !listener.handleClick(url)) {
                    ServiceLocator.getRouter().openClientUrl(url);
                }
                dismiss();
                return true;
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void setRecharge(Recharge recharge) {
        String url = recharge.getRecharge_url();
        // A null or empty URL loads nothing and leaves the view as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A URL without an http prefix is passed through RuntimeData.getURL before loading.
        if (!url.startsWith("http")) {
            url = RuntimeData.getInstance().getURL(url);
        }
        webView.loadUrl(url);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            // The listener hears of every close, with a null argument, before the dialog goes.
            listener.onDismiss(null);
        }
        super.dismiss();
    }
}
