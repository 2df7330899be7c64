/*
 * Sets up a WebView with JavaScript and DOM storage when the content is created and loads the
 * parameter string once creation is done. The back key steps through the page history before the
 * activity's own handling. The WebView is destroyed before the activity.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.app.base.R;

/**
 * Shows a web page: the URL comes as the "str" parameter; "with_header" shows the title bar,
 * which takes the page's title. Back goes back in the page's history first.
 */
public class WebActivity extends BaseActivity {
    public static final String WITH_HEADER = "with_header";
    public WebView webView;

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // The layout is set first so that findViewById below can find the WebView.
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        // A missing extra counts as true, so the title bar shows by default.
        boolean withHeader = getIntent().getBooleanExtra(WITH_HEADER, true);
        setVisibility(R.id.layout_title, withHeader ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addViewAction() {
        setLeftPic(android.R.drawable.ic_media_previous, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        String url = getParamStr();
        // A null or empty parameter leaves the page blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
