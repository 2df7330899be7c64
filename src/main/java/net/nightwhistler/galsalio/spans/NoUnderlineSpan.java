/*
 * An UnderlineSpan whose underline follows its field, which defaults to false, so no underline is
 * drawn.
 */
package net.nightwhistler.galsalio.spans;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    public boolean underlineText;

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(underlineText);
    }
}
