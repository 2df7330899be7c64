package com.cody.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.api.ServiceLocator;
import app.galsalio.GalsaLio;

/**
 * A TextView showing the server's HTML with clickable links; GalsaLio's LinkSpan reports a
 * clicked link through onLinkClick, which opens it with the navigator.
 */
public class SpanTextView extends AppCompatTextView {

    public interface OnSpanClickListener {
        void onSpanClick(View view, String url);
    }

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlText(String html) {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(TextUtils.isEmpty(html) ? "" : new GalsaLio().renderHtml(html));
    }

    void onLinkClick(String url) {
        ServiceLocator.getRouter().openUrl(url);
    }
}
