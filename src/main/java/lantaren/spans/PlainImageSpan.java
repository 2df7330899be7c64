/*
 * Draws a drawable inline in text without a label, centered vertically on the font of its line.
 * getSize widens the line's ascent and descent to the drawable's height around the font center and
 * returns its right edge as width. draw translates to the same center before painting.
 */
package lantaren.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class PlainImageSpan extends ImageSpan {

    public WeakReference<Drawable> cachedDrawable;

    public PlainImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int transY = y + fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect drawableBounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = drawableBounds.bottom - drawableBounds.top;
            // Example: ascent -30 and descent 8 give fontHeight 38 and centerY -11; a 20px
            // drawable then sets ascent and top to -21 and bottom and descent to -1.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;

        }
        return drawableBounds.right;
    }

    /**
     * Holds the drawable only weakly, fetching it again from getDrawable when nothing is cached or
     * it has been collected; getSize bypasses this cache.
     */
    public final Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }
}
