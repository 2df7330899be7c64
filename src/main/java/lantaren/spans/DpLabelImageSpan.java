/*
 * Draws a drawable inline in text, vertically centered on the surrounding font, with a short white
 * 8sp label painted over it. getSize reserves the drawable's right edge as width and stretches the
 * line metrics to the drawable's height. draw then translates to the same center before painting
 * the image and the label.
 */
package lantaren.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.app.util.DisplayHelper;

import java.lang.ref.WeakReference;

public class DpLabelImageSpan extends ImageSpan {
    public String text;
    public Paint textPaint;
    public WeakReference<Drawable> cachedDrawable;
    public Rect textBounds;


    public DpLabelImageSpan(Drawable d, String text) {
        super(d);
        this.text = text;
        // Text bounds are measured once here; draw reuses them, so assigning new text afterwards
        // keeps the old measurement.
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(DisplayHelper.sp2Px(8));
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int transY = 0;
        // Places the drawable's middle on the font's middle: with ascent -30, descent 8 and a 20px
        // drawable, transY = y + 8 - 19 - 10 = y - 21.
        transY = y + fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        String stext = this.text;

        // The label's x is the drawable's right edge passed through dp2px, minus half the text
        // width, so the text is centered on that converted point.
        float textOfx = DisplayHelper.dp2px((b.getBounds().right)) - (textBounds.right - textBounds.left) / 2;
        // The baseline sits half the drawable height plus the full text height below the
        // drawable's top.
        float textOfy = Math.abs(b.getBounds().bottom - b.getBounds().top) / 2 + Math.abs(textBounds.bottom - textBounds.top);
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
