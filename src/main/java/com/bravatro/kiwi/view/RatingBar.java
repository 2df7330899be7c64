/*
 * Horizontal row of star image views that shows and edits a rating. The constructor reads sizes,
 * counts, step mode and drawables from XML attributes, builds one ImageView per star with a click
 * handler, and then draws the initial value through setStar. Every change, whether from a click or
 * a call, goes through setStar. setStar notifies the listener and redraws full, half and empty
 * stars from the integer and fractional parts of the value.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatro.kiwi.R;

import java.math.BigDecimal;

public class RatingBar extends LinearLayout {
    public float starImageSize; // 星星图标大小
    public float starPadding; // 星星间隔大小
    /**
     * Rating value; its integer part counts full stars, and any fraction shows one half star.
     */
    public float star; // 当前评分值
    public boolean clickable; // 是否可以点击
    public StepSize stepSize; // 等级刻度
    public Drawable starEmptyDrawable; // 空星图标
    public Drawable starFillDrawable; // 实心星图标
    public Drawable starHalfDrawable; // 半星图标
    public int starCount; // 总共星星数
    public OnRatingChangeListener changeListener; // 监听器

    public interface OnRatingChangeListener {
        void onRatingChanged(float RatingCount);
    }

    /**
     * Maps the stepSize XML integer: 0 allows half stars, 1 allows only whole stars.
     */
    public enum StepSize {
        /**
         * Each star can be set in a 0.5 steps (= 0.5, 1, 1.5 etc)
         */
        Half(0), /**
         * Each star can be set in a full integer steps (= 0, 1, 2, etc)
         */
        Full(1);

        public int value;

        StepSize(int value) {
            this.value = value;
        }

        /**
         * Throws IllegalArgumentException for any value other than 0 or 1, so a bad stepSize
         * attribute makes the constructor fail.
         */
        public static StepSize fromValue(int value) {
            for (StepSize stepSize : values()) {
                if (stepSize.value == value)
                    return stepSize;
            }
            throw new IllegalArgumentException();
        }

    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RatingBar); // 用于存储自定义属性的集合
        // Defaults when attributes are missing: 20 px stars, a 10 px gap, value 1, whole steps, 5
        // stars, clickable.
        starImageSize = typedArray.getDimension(
                R.styleable.RatingBar_starImageSize, 20);
        starPadding = typedArray
                .getDimension(R.styleable.RatingBar_starPadding, 10);
        star = typedArray.getFloat(R.styleable.RatingBar_starStep, 1f);
        int mStepSize = typedArray.getInt(R.styleable.RatingBar_stepSize, 1);
        stepSize = StepSize.fromValue(mStepSize);
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray
                .getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray
                .getDrawable(R.styleable.RatingBar_starFill);
        starHalfDrawable = typedArray
                .getDrawable(R.styleable.RatingBar_starHalf);
        clickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, true);
        typedArray.recycle();

        for (int i = 0; i < starCount; i++) { // 初始化设置总共星星数
            final ImageView imageView = createStarView(i);
            imageView.setImageDrawable(starEmptyDrawable);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickable) {
                        // lastFillCount ends as the index of the last star drawn full or half.
                        // Example with star 3.0: the fraction is 0, so it drops to 2. Clicking
                        // index 4 then sets 5 and index 1 sets 2. Clicking index 2 keeps 3 in Full
                        // mode, or toggles between 2.5 and 3 in Half mode.
                        int lastFillCount = (int) star; // 获得先前评分值的整数部分
                         // BigDecimal built from Float.toString gives the decimal fraction
                         // exactly, e.g. 2.5 minus 2 is 0.5.
                         BigDecimal b1 = new BigDecimal(Float.toString(star));
                        BigDecimal b2 = new BigDecimal(Integer.toString(lastFillCount));
                        float lastHalfProgress = b1.subtract(b2).floatValue(); // 获得先前评分值的小数部分
                        if (lastHalfProgress == 0) { // 如果没有评分小数
                            lastFillCount--; // 那么记录的最后一次点击的图标应该再前移一个
                        }
                        if (indexOfChild(v) > lastFillCount) { // 点击的图标在被选中图标的后面
                            setStar(indexOfChild(v) + 1); // 点几就设置几
                        } else if (indexOfChild(v) == lastFillCount) { // 点击的就是被选中的图标
                            if (stepSize == StepSize.Full) { // 如果只能整颗显示
                                return; // 终止执行
                            }
                            // Compares drawable constant states to tell whether this star
                            // currently shows the half icon.
                            if (imageView.getDrawable().getCurrent().getConstantState().equals(starHalfDrawable.getConstantState())) { // 如果是半颗
                                setStar(indexOfChild(v) + 1); // 点几就设置几
                            } else {
                                setStar(indexOfChild(v) + 0.5f); // 半颗的显示
                            }
                        } else {
                            setStar(indexOfChild(v) + 1); // 其他点中情况的显示
                        }
                    }
                }
            });
            addView(imageView); // 将图标加入到布局中
        }
        // Must follow the loop because setStar looks the stars up with getChildAt.
        setStar(star); // 依据设置的评分值显示，必须放在 for 循环后面否则不显示
    }

    /**
     * 设置刻度
     *
     * @param style
     */
    public void setStepSize(StepSize style) {
        this.stepSize = style;
    }

    /**
     * 设置控件是否可以点击
     *
     * @param clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Overrides View.setClickable only to store the flag that the star click handlers read;
        // super is not called.
        this.clickable = clickable;
    }

    /**
     * 获取当前评分
     *
     * @return
     */
    public float getStar() {
        return star;
    }

    /**
     * 设置评分
     *
     * @param star
     */
    public void setStar(float star) {
        // The listener is told the new value before the field and icons change, so getStar called
        // inside the callback still returns the old value.
        if (changeListener != null) {
            changeListener.onRatingChanged(star); // 如果调用了评分值改变监听器
        }
        this.star = star; // 记录评分
        // Example: 2.5 fills indexes 0 and 1, empties 2 through starCount-1, then puts the half
        // icon on index 2; any nonzero fraction, such as 2.3, shows a half.
        int fillCount = (int) star; // 用 int 类型得出评分的整数部分
        BigDecimal b1 = new BigDecimal(Float.toString(star));
        BigDecimal b2 = new BigDecimal(Integer.toString(fillCount));
        float halfProgress = b1.subtract(b2).floatValue(); // 用 float 类型得出评分的小数部分
        for (int i = 0; i < fillCount; i++) { // 将所有满颗图标显示
            ImageView im = (ImageView) getChildAt(i);
            im.setImageDrawable(starFillDrawable);
        }
        for (int i = fillCount; i < starCount; i++) { // 其他图标都设为空图标
            ImageView im = (ImageView) getChildAt(i);
            im.setImageDrawable(starEmptyDrawable);
        }
        if (halfProgress > 0) { // 如果存在半颗的小数
            ImageView im = (ImageView) getChildAt(fillCount);
            im.setImageDrawable(starHalfDrawable);
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 创建每颗星星
     *
     * @param index
     */
    public final ImageView createStarView(int index) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(Math.round(starImageSize),
                Math.round(starImageSize));
        // Only the last star skips the right-hand gap, so the row has starCount-1 gaps.
        if (index + 1 == starCount) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, 0, Math.round(starPadding), 0);
        }
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(starEmptyDrawable); // 默认为空图标
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView; // 返回图标
    }

    /**
     * 设置星星的大小
     *
     * @param starImageSize
     */
    public void setStarImageSize(float starImageSize) {
        // Read only by createStarView, which runs from the constructor, so stars already built
        // keep their size.
        this.starImageSize = starImageSize;
    }

    /**
     * 设置空心星星图标
     *
     * @param starEmptyResId
     */
    public void setStarEmptyDrawable(Drawable starEmptyResId) {
        // New drawables take effect on the next setStar call, which reassigns every star's icon.
        this.starEmptyDrawable = starEmptyResId;
    }

    /**
     * 设置实心星星图标
     *
     * @param starFillResId
     */
    public void setStarFillDrawable(Drawable starFillResId) {
        this.starFillDrawable = starFillResId;
    }

    /**
     * 设置半颗星星图标
     *
     * @param starHalfResId
     */
    public void setStarHalfDrawable(Drawable starHalfResId) {
        this.starHalfDrawable = starHalfResId;
    }
}
