/*
 * Turns a string into a SpannableString and lets EmoticonUtil apply emoticon spans to it before
 * display. The map comes from setEmoticonMap or, when none is set, from EmoticonUtil for this
 * view's context.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

public class EmoticonTextView extends AppCompatTextView {

    /**
     * Optional. While it is null, setContent fetches the map from EmoticonUtil on every call.
     */
    private Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        super(context);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /** Shows content with its emoticon codes drawn as images. */
    public void setContent(String content) {
        // Null content shows as empty text instead of failing.
        SpannableString text = new SpannableString(content == null ? "" : content);
        // The size argument is 1.2 times the text size, rounded: 14px text gives 17 (16.8
        // rounded).
        EmoticonUtil.applySpans(text, emoticonMap != null ? emoticonMap : EmoticonUtil.getEmoticonMap(getContext()),
                Math.round(getTextSize() * 1.2f));
        setText(text);
    }
}
