/*
 * Custom view that drops a batch of cake bitmaps from above the top edge down the screen,
 * redrawing itself each frame until all of them have fallen out. setRaining rebuilds the drops and
 * starts drawing. onDraw advances and paints each drop and, once none is left on screen, hides the
 * view and recycles the bitmaps.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import frame.FrameData;

public class RainView extends View {
    public Paint paint;
    public List<FrameData> drops;
    public Matrix matrix;
    public Random random;
    public boolean raining;

    public RainView(Context context) {
        this(context,null);
    }

    public RainView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run here because setRaining and onDraw use the paint, matrix, random source and
        // list it creates.
        initPaint();
    }

    /**
     * Call only after layout, because initDrops needs a width above 200 pixels and a positive
     * height for its random bounds.
     */
    public void setRaining(boolean raining) {
        this.raining = raining;
        initDrops();
        if (raining) {
            setVisibility(View.VISIBLE);
        }
        postInvalidate();
    }

    /**
     * The FrameData fields are used as they stand: duration is the x position, height the y
     * position, width the x step per frame, offsetX the y step, and alpha the scale factor.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (raining) {
            // Set when any drop is still at or above the bottom edge, so drawing continues until
            // every drop has passed below getHeight.
            boolean allout = false;
            for (int i = 0; i < drops.size(); i++) {
                matrix.reset();
                matrix.setScale(drops.get(i).alpha, drops.get(i).alpha);
                drops.get(i).duration = drops.get(i).duration + drops.get(i).width;
                drops.get(i).height = drops.get(i).height + drops.get(i).offsetX;
                if (drops.get(i).height <= getHeight()) {
                    allout = true;
                 }
                matrix.postTranslate(drops.get(i).duration, drops.get(i).height);
                canvas.drawBitmap(drops.get(i).bitmap, matrix, paint);
            }
            if (allout) {
                postInvalidate();
            } else {
                setVisibility(View.GONE);
                recycleDrops();
            }
        }
    }

    //回收图形
    public final void recycleDrops(){
        // Recycles each decoded bitmap before clearing the list, so nothing can be drawn again
        // until initDrops decodes new ones.
        if (drops != null && drops.size() > 0) {
            for (FrameData f : drops) {
                if (!f.bitmap.isRecycled()) {
                    f.bitmap.recycle();
                }
            }
            drops.clear();
        }
    }

    public final void initDrops(){
        recycleDrops();
        int[] icons = new int[]{R.mipmap.icon_cake_1,R.mipmap.icon_cake_2,R.mipmap.icon_cake_3,R.mipmap.icon_cake_4,R.mipmap.icon_cake_5,
        R.mipmap.icon_cake_5,R.mipmap.icon_cake_4,R.mipmap.icon_cake_3,R.mipmap.icon_cake_2,R.mipmap.icon_cake_1,
        R.mipmap.icon_cake_1,R.mipmap.icon_cake_2,R.mipmap.icon_cake_3,R.mipmap.icon_cake_4,R.mipmap.icon_cake_5};
        for (int i = 0; i < icons.length; i++) {
            FrameData f = new FrameData();
            f.bitmap = BitmapFactory.decodeResource(getResources(),icons[i]);
            // x starts between 100 and width-101 pixels, and y between -(height-1) and 0, so drops
            // begin at or above the top. Each frame x drifts by -2 to 1 pixels and y falls by
            // 100>>3 = 12 pixels, and the scale runs from 0.80 to 1.19.
            f.duration = random.nextInt(getWidth() - 200) + 100;
            f.height = -random.nextInt(getHeight());
            f.width = random.nextInt(4) - 2;
            f.offsetX = 100 >> 3;
            f.alpha = (80 + random.nextInt(40)) / 100f;
            drops.add(f);
        }
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        matrix = new Matrix();
        random = new Random();
        drops = new ArrayList<FrameData>();
    }
}
