/*
 * Draws a drawable inline with text, centered on the line's font middle, and paints a bold, hinted
 * white 8sp label centered horizontally over it. getSize reports the drawable's right edge as the
 * advance and widens the line metrics to the drawable height. draw repeats that centering when it
 * translates the canvas.
 */
package lantaren.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.app.util.DisplayHelper;

import java.lang.ref.WeakReference;

public class LabelImageSpan extends ImageSpan {
    public String text;
    public Paint textPaint;
    public WeakReference<Drawable> cachedDrawable;
    public Rect textBounds;


    public LabelImageSpan(Drawable drawable, String text) {
        super(drawable);
        this.text = text;
        textBounds = new Rect() ;
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(DisplayHelper.sp2Px( 8));
        textPaint.setHinting(Paint.HINTING_ON);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int transY = 0;
        // Moves the canvas so the drawable's middle lines up with the font's middle, matching the
        // ascent and descent that getSize gave out.
        transY = y + fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        String stext = this.text;

        // Horizontal centering: a 40px-wide drawable with 24px of text gives (40 - 24) / 2 = 8;
        // the integer division drops any odd half pixel.
        float textOfx = (Math.abs(b.getBounds().right - b.getBounds().left) - Math.abs(textBounds.right - textBounds.left)) / 2;
        // With a 16px-high drawable and text bounds top -8 and bottom 1, the baseline is 16 / 2 +
        // |1 + (-8)| = 15 below the drawable's top.
        float textOfy = Math.abs(b.getBounds().bottom - b.getBounds().top) / 2 + Math.abs(textBounds.bottom + textBounds.top) ;
        canvas.drawText(stext, textOfx, textOfy, textPaint);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect drawableBounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = drawableBounds.bottom - drawableBounds.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The drawable's right edge is the advance, which equals its width only when its bounds
        // start at x 0.
        return drawableBounds.right;
    }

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
