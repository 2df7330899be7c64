/*
 * Edit box that keeps emoticon codes as plain text and lays image spans over them again after
 * every text change, using the map from EmoticonUtil unless another is set. insertEmoticon writes
 * a code at the cursor, and deleteBackward removes a whole code in one step. A listener can be
 * told of each finished layout.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * Text box that draws emoticon codes as images. The codes stay in the text, so the content sent is
 * plain text.
 */
public class EmoticonEditText extends AppCompatEditText {

    public interface LayoutCompleteListener {
        void onLayoutComplete(Layout layout);
    }

    private Map<String, Emoticon> emoticonMap;
    private LayoutCompleteListener layoutCompleteListener;

    public EmoticonEditText(Context context) {
        this(context, null);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default map is loaded before the first span pass, so initial text already gets
        // images.
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        applyEmoticonSpans();
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
        applyEmoticonSpans();
    }

    public void setOnLayoutComplete(LayoutCompleteListener listener) {
        this.layoutCompleteListener = listener;
    }

    public void insertEmoticon(Emoticon emoticon) {
        Editable text = getText();
        if (emoticon == null || text == null) {
            return;
        }
        // A missing selection reports -1; clamping to 0 inserts at the start instead of failing.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // Replaces any selected text; min and max cover a selection made backwards.
        text.replace(Math.min(start, end), Math.max(start, end), emoticon.getCode());
    }

    /**
     * Deletes what precedes the cursor: a whole emoticon code when the cursor follows one, else one
     * character.
     */
    public void deleteBackward() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start <= 0) {
            return;
        }
        // Moves back one code point, so a surrogate pair is deleted whole.
        int from = Character.offsetByCodePoints(text, start, -1);
        if (text.charAt(start - 1) == ']' && emoticonMap != null) {
            // Example: with "[ok]" in the map, text "ab[ok]" and the cursor at 6, open is 2 and
            // all four characters go; if the bracketed text is not a key, only the ']' is removed.
            int open = text.toString().lastIndexOf('[', start - 1);
            if (open >= 0 && emoticonMap.containsKey(text.subSequence(open, start).toString())) {
                from = open;
            }
        }
        text.delete(from, start);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Spans are rebuilt on every change, so typed or pasted codes become images too.
        applyEmoticonSpans();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutCompleteListener != null && getLayout() != null) {
            layoutCompleteListener.onLayoutComplete(getLayout());
        }
    }

    private void applyEmoticonSpans() {
        if (emoticonMap != null && getText() != null) {
            // Images are 1.2 times the text size, e.g. 40 px text gives 48 px.
            EmoticonUtil.applySpans(getText(), emoticonMap, Math.round(getTextSize() * 1.2f));
        }
    }
}
