/*
 * Parses an HTML string into styled text and resolves each img tag through the emoticon map,
 * drawing the matching emoticon inline. The map and the image size are read only while setHtmlText
 * parses, so both setters must be called before it for them to take effect.
 */
package com.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * A TextView for the server's simple HTML (font colours, links, line breaks). An <img src> whose
 * source is a key of the emoticon map shows that emoticon, at the image size set.
 */
public class HtmlTextView extends AppCompatTextView {
    private Map<String, Emoticon> emoticonMap;
    /**
     * Pixel sizes; 0 means the text size is used instead.
     */
    private int imageWidth;
    private int imageHeight;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /**
     * Size of inline images, in dp.
     */
    public void setImageSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        this.imageWidth = Math.round(widthDp * density);
        this.imageHeight = Math.round(heightDp * density);
    }

    public void setHtmlText(String html) {
        if (html == null) {
            setText("");
            return;
        }
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Emoticon emoticon = emoticonMap == null ? null : emoticonMap.get(source);
                // A source missing from the map, or any source while no map is set, gets no
                // drawable.
                if (emoticon == null) {
                    return null;
                }
                int size = Math.round(getTextSize());
                Drawable drawable = EmoticonUtil.getDrawable(emoticon, size);
                // Without a set size the emoticon is square at the text size, e.g. a 42 px font
                // gives 42 by 42; setImageSize(20, 20) at density 2.75 gives 55 by 55.
                drawable.setBounds(0, 0, imageWidth > 0 ? imageWidth : size, imageHeight > 0 ? imageHeight : size);
                return drawable;
            }
        }, null));
    }
}
