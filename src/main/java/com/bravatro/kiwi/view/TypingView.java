/*
 * Draws a three-dot typing indicator. While animating, each onDraw advances dotIndex, draws that
 * dot with bigRadius and the other two with smallRadius, and schedules the next frame after
 * delayMilliseconds. start and stop switch animating and visibility, and stop hides the view.
 * Sizes come from dimension resources in initPaint and can be changed with the setters.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

public class TypingView extends View {

    /**
     * 画笔
     */
    public Paint paint;


    /**
     * view的宽高
     */
    public float viewWidth, viewHeight;

    /**
     * 大点和小点的半径
     */
    public float bigRadius, smallRadius;

    /**
     * 点的下标
     */
    public volatile int dotIndex = 0;

    /**
     * 点的交替间隔时间
     */
    public long delayMilliseconds;

    /**
     * 是否在执行动画
     */
    public volatile boolean animating;

    /**
     * 间距
     */
    public float paddingLeft;

    public TypingView(Context context) {
        super(context);
        initPaint();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TypingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is taken from the measure spec; viewHeight keeps the view_height
        // dimension, so the dots' vertical centre does not follow the measured height.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.isInEditMode()) {
            return;
        }

        if (animating) {
            // The index is advanced before drawing, so it cycles 1, 2, 0, and the first frame
            // after start enlarges the middle dot.
            dotIndex++;
            if (dotIndex < 0 || dotIndex > 2) {
                dotIndex = 0;
            }
            float radius = bigRadius * 2.0f;//点的间距
            //重新绘制：点的数量3，每一个点都要重新绘制，所以要执行三次画圆
            for (int i = 0; i < 3; i++) {
                float circleRadius = i == dotIndex ? bigRadius : smallRadius;
                // Dot centres start at (viewWidth - 10 * bigRadius) / 2 and step by 4 * bigRadius,
                // plus paddingLeft. With width 100 and bigRadius 5, the x values are 25, 45 and
                // 65, plus paddingLeft.
                canvas.drawCircle(
                        (viewWidth - bigRadius * 2.0f * 3.0f - radius * 2.0f) / 2.0f + i * (bigRadius * 2.0f + radius) + paddingLeft,
                        viewHeight / 2.0f, circleRadius, paint);
            }

            // The redraw loop runs only while animating; after stop, the next onDraw draws nothing
            // and schedules nothing.
            postInvalidateDelayed(delayMilliseconds);
        }
    }


    public void setBigRadius(float bigRadius) {
        this.bigRadius = bigRadius;
    }

    public void setSmallRadius(float smallRadius) {
        this.smallRadius = smallRadius;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setDelayMilliseconds(long delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
    }

    public void setPaintColor(int paintColor) {
        if (paint != null){
            paint.setColor(paintColor);
        }
    }

    /**
     * 初始化画笔
     */
    public final void initPaint() {
        animating = false;
        //大小球的半径
        bigRadius = getResources().getDimension(R.dimen.big_radius);
        smallRadius = getResources().getDimension(R.dimen.small_radius);
        // The measured width is still 0 during construction; onMeasure later replaces it.
        viewWidth = getMeasuredWidth();
        viewHeight = getResources().getDimension(R.dimen.view_height);
        paddingLeft = getResources().getDimension(R.dimen.item_padding_left);
        //点的交替间隔时间
        delayMilliseconds = 500;
        //创建画笔，设置样式
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * 停止动画
     */
    public synchronized void stop() {
        //样式改变
        if (animating) {
            // Turns the flag off and posts a redraw so no dots are drawn, then sets the view to
            // GONE; synchronized with start.
            animating = false;
            postInvalidate();//重新onDraw
            setVisibility(GONE);
        }
    }

    /**
     * 开始动画
     */
    public synchronized void start() {
        //样式改变
        if (!animating) {
            // Turns the flag on first so the posted redraw starts the frame loop, then makes the
            // view visible; calling start again while running does nothing.
            animating = true;
            postInvalidate();
            setVisibility(VISIBLE);
        }
    }
}
