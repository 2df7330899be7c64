/*
 * Builds a fixed table of emoticon codes, each paired with its own colour, and turns matching
 * bracketed text into oval ImageSpans. getEmoticonMap creates the map once under the class lock.
 * applySpans takes that map, removes earlier emoticon spans and adds fresh ones, so it can be run
 * again after the text changes.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The built-in emoticons: text codes such as "[微笑]" that are shown as small round placeholder
 * drawables, one colour per code.
 */
public class EmoticonUtil {

    private static final String[] CODES = {
            "[微笑]", "[大笑]", "[害羞]", "[眨眼]", "[色]", "[亲亲]", "[得意]",
            "[流泪]", "[大哭]", "[生气]", "[惊讶]", "[尴尬]", "[酷]", "[睡]",
            "[疑问]", "[再见]", "[点赞]", "[鼓掌]", "[爱心]", "[玫瑰]",
    };
    /**
     * A bracket, 1 to 8 characters that are not brackets, then a bracket. In "[a[b]" only "[b]"
     * matches, and longer bracketed words are never looked up.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    /**
     * Built lazily by getEmoticonMap and shared by every caller afterwards.
     */
    private static Map<String, Emoticon> emoticonMap;

    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            Map<String, Emoticon> map = new LinkedHashMap<>();
            for (int i = 0; i < CODES.length; i++) {
                // Hues are spread evenly round the colour wheel. With 20 codes, code i gets hue
                // 18·i degrees at saturation 0.55 and value 0.95. The LinkedHashMap keeps the
                // order of CODES.
                int color = Color.HSVToColor(new float[]{360f * i / CODES.length, 0.55f, 0.95f});
                map.put(CODES[i], new Emoticon(CODES[i], color));
            }
            // Unmodifiable, because every caller receives this same instance.
            emoticonMap = Collections.unmodifiableMap(map);
        }
        return emoticonMap;
    }

    public static Drawable getDrawable(Emoticon emoticon, int sizePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(emoticon.getColor());
        // ImageSpan draws the drawable within its bounds; without setBounds the drawable would be
        // 0 by 0.
        drawable.setBounds(0, 0, sizePx, sizePx);
        return drawable;
    }

    /**
     * Replaces the emoticon spans of text: each known code is drawn as its placeholder of the given
     * size; unknown bracketed words stay plain text.
     */
    public static void applySpans(Spannable text, Map<String, Emoticon> map, int sizePx) {
        if (text == null || map == null) {
            return;
        }
        // Only spans whose source is a code in map are removed, so image spans from elsewhere
        // stay. Without this step, each call would stack one more span on every code.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            if (map.containsKey(span.getSource())) {
                text.removeSpan(span);
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(text);
        while (matcher.find()) {
            Emoticon emoticon = map.get(matcher.group());
            if (emoticon != null) {
                // The code is stored as the span's source, which is what the removal loop matches
                // on the next call.
                text.setSpan(new ImageSpan(getDrawable(emoticon, sizePx), emoticon.getCode(), ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
