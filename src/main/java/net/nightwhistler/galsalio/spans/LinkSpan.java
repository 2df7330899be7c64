/*
 * A URLSpan that draws links with an optional parsed color and an underline chosen by a flag in
 * the URL. A click is sent by reflection to a named view class instead of to URLSpan's own
 * handling.
 */
package net.nightwhistler.galsalio.spans;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import java.lang.reflect.Method;

public class LinkSpan extends URLSpan {

    public String color;

    public LinkSpan( String color, String url) {
        super(url);
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Clicks on a span with an empty URL do nothing.
            if (TextUtils.isEmpty(getURL())) {
                return;
            }
            String className = "com.cody.view.SpanTextView";
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("onLinkClick", paramTypes);
            // Allowing access lets a non-public onLinkClick(String) be called. Any failure is
            // printed and ignored, for example a missing class or method, or a widget that is not
            // an instance of that class.
            method.setAccessible(true);
            method.invoke(widget,new Object[] { getURL() });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The underline is on only when the URL contains "underline=1", such as
        // "page?underline=1"; every other URL is drawn without one.
        if (!TextUtils.isEmpty(getURL()) && getURL().contains("underline=1")) {
            ds.setUnderlineText(true);
        } else {
            ds.setUnderlineText(false);
        }
        if (!TextUtils.isEmpty(color)) {
            // The color uses Color.parseColor syntax, such as "#FF0000". When the color is empty,
            // the paint keeps the color it already had.
            ds.setColor(Color.parseColor(color));
        }
    }
}
