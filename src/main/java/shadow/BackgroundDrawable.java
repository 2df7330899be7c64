/*
 * Draws a filled rounded rectangle with a shadow layer, insetting the rectangle from the
 * drawable's bounds on the sides flagged in the builder so that the shadow has room to show there.
 * The constructor fixes the fill colour and shadow on one paint. onBoundsChange recomputes the
 * rectangle on each bounds change, and draw paints only that cached rectangle, so before any
 * bounds are set the rectangle is empty.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with one colour, with a soft shadow on the builder's sides. The
 * rectangle is inset by shadow radius plus offset on each shadowed side; dx and dy move the shadow.
 */
public class BackgroundDrawable extends Drawable {
    private final BackgroundBuilder builder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BackgroundDrawable(BackgroundBuilder builder, int color, float dx, float dy) {
        this.builder = builder;
        paint.setColor(color);
        paint.setShadowLayer(builder.shadowRadius, dx, dy, builder.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: shadowRadius 8 and shadowOffset 2 give an inset of 10, so with LEFT and BOTTOM
        // flagged the bounds (0,0,100,50) become the rectangle (10,0,100,40).
        float inset = builder.shadowRadius + builder.shadowOffset;
        int sides = builder.shadowSides;
        // shadowSides is a bit mask, and each side is tested on its own with &, so any combination
        // of sides can be inset.
        rect.set(bounds.left + ((sides & BackgroundBuilder.LEFT) != 0 ? inset : 0),
                bounds.top + ((sides & BackgroundBuilder.TOP) != 0 ? inset : 0),
                bounds.right - ((sides & BackgroundBuilder.RIGHT) != 0 ? inset : 0),
                bounds.bottom - ((sides & BackgroundBuilder.BOTTOM) != 0 ? inset : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, builder.cornerRadius, builder.cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is set on the one paint used for both fill and shadow, and invalidateSelf asks the
        // host to redraw with it.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the shadow and the rounded corners leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
