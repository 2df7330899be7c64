/*
 * Sets its text from an HTML string rendered by GalsaLio.
 */
package com.bravatro.kiwi.view.html;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.galsalio.GalsaLio;

/**
 * A TextView that renders the server's HTML snippets (font colours, line breaks, links).
 */
public class HtmlText extends AppCompatTextView {

    public HtmlText(Context context) {
        super(context);
    }

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlText(String html) {
        // Null or empty input sets empty text without calling the renderer; every other call
        // creates a new GalsaLio.
        setText(TextUtils.isEmpty(html) ? "" : new GalsaLio().renderHtml(html));
    }
}
