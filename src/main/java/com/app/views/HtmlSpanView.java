/*
 * Renders an HTML string as styled text whose links can be tapped.
 */
package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for the server's simple HTML whose links can be tapped.
 */
public class HtmlSpanView extends AppCompatTextView {
    public HtmlSpanView(Context context) {
        super(context);
    }

    public HtmlSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlText(String html) {
        // Null becomes empty text instead of being handed to the parser.
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        // Links respond to taps only once LinkMovementMethod is set; it is set on every call, null
        // input included.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
