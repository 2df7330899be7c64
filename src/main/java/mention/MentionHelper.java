/*
 * Works as a TextWatcher on one input. beforeTextChanged records every MentionSpan the coming edit
 * overlaps, and afterTextChanged deletes what remains of those mentions. The broken list carries
 * the spans between the two calls. The removing flag keeps the helper's own deletions, which
 * re-enter the watcher, from being tracked again.
 */
package mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds mention text and keeps each mention whole in an attached input: deleting any part of
 * an "@nickname" deletes all of it.
 */
public class MentionHelper implements TextWatcher {
    private MentionConfig config = new MentionConfig();
    private EditText editText;
    private final List<MentionSpan> broken = new ArrayList<>();
    /**
     * True only while afterTextChanged is deleting text.
     */
    private boolean removing;

    public void setConfig(MentionConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOptions(MentionOptions options) {
        setConfig(options);
    }

    /**
     * Calls destroy first, so only one input is watched at a time and spans pending from the
     * previous input are dropped.
     */
    public void attach(EditText editText) {
        destroy();
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public Spannable build(MentionSpan span) {
        SpannableString text = new SpannableString(config.prefix + span.getNickname());
        text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public Spannable buildSpannable(MentionSpan span) {
        return build(span);
    }

    public void destroy() {
        if (editText != null) {
            editText.removeTextChangedListener(this);
            editText = null;
        }
        broken.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // When count is 0 the edit replaces nothing, so no mention can be broken.
        if (removing || count == 0 || !(s instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) s;
        for (MentionSpan span : text.getSpans(start, start + count, MentionSpan.class)) {
            // Keeps only spans that truly overlap [start, start+count). For example, with "@Ann"
            // on 0..4, typing over position 4 (start 4) fails end > start, so the mention stays.
            if (text.getSpanStart(span) < start + count && text.getSpanEnd(span) > start) {
                broken.add(span);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (removing || broken.isEmpty()) {
            return;
        }
        // Set before deleting, because s.delete calls back into this watcher.
        removing = true;
        for (MentionSpan span : broken) {
            // These are the span's bounds after the edit. Backspacing the last char of "@Ann"
            // leaves "@An" on 0..3, and that is deleted. A span no longer in the text gives -1 and
            // is skipped.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            if (start >= 0 && end > start) {
                s.delete(start, end);
            }
        }
        broken.clear();
        removing = false;
    }
}
