/*
 * ViewGroup that scrolls bullet-comment views from right to left in rows. addItem measures each
 * item, chooses a row with pickRow and findFreeRow and a speed with pickSpeed, then moves the item
 * with a linear ValueAnimator. onLayout is empty, so children are placed only through item.layout.
 * Rows are sized from the first item's height plus a 12dp gap and are built on the first addItem
 * from the size recorded in onMeasure. Finished items are pooled per view type for obtainView, and
 * CacheHandler counts the returns and trims the pools when the count reaches 500.
 */
package com.bravatro.barrage.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.bravatro.barrage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import item.BarrageItemHolder;
import adapter.BarrageAdapter;
import barragehost.BarrageHost;
import barragehost.DisplayUtil;
import listener.AnimationEndListener;

/**
 * 弹幕展示view
 */
public class BarrageView extends ViewGroup implements BarrageHost {

    /**
     * Must be set through setAdapter before trimCache, getCacheSize or destroy run, because they
     * call it directly.
     */
    public BarrageAdapter adapter;
    /**
     * Counts returned views between trims, and is reset to the real pool total after each trim.
     */
    public int cacheSize = 0;
    // 2：在速度范围内随机取速度，其他：参考同一行前一条弹幕计算速度
    public int layoutMode = 2;
    /**
     * Speeds are in pixels per second. addItem divides the travel distance by the speed and scales
     * the result to milliseconds. With the defaults, random speeds fall in 180..219.
     */
    public int speedBase = 200;
    public int speedRange = 20;
    public int viewWidth;
    public int viewHeight;
    public long interval;
    public int repeat;
    /**
     * When true, each running item cancels and removes itself on its next animation frame.
     */
    public boolean stopped = false;
    /**
     * Bits 0, 1 and 2 mark the top, middle and bottom thirds as preferred. The default of 1
     * prefers only the top third.
     */
    public int rowMask = 0b1;
    /**
     * -1 means unset, and addItem then adopts the first item's measured height unless
     * setSingleLineHeight ran first.
     */
    public int lineHeight = -1;
    public int itemGap;
    public int rowCount;
    /**
     * Pool of finished item views keyed by view type. Each list works as a FIFO queue: cacheView
     * appends at the tail and obtainCachedView polls from the head.
     */
    public SparseArray<LinkedList<View>> viewCache;
    /**
     * For each row, the item most recently added to it, or null if the row has never been used.
     * Entries are not cleared when an item finishes.
     */
    public List<View> rowViews;
    public boolean interceptTouch = false;
    /**
     * Speed last given to each row. It stays null until initRows, and addItem uses that null to
     * decide when to build the rows.
     */
    public int[] rowSpeeds;

    public CacheHandler handler;
    public Random random = new Random();

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CountDownLatch(1);
        rowViews = new ArrayList<>();
        viewCache = new SparseArray<>();
        // Created with the no-argument Handler constructor, so it binds to the constructing
        // thread's Looper. It holds the view only through a weak reference.
        handler = new CacheHandler(this);
    }

    /**
     * Handles the what==0 message that onAnimationEnd sends once for each pooled view.
     */
    public static class CacheHandler extends Handler {
        public WeakReference<BarrageView> viewRef;

        public CacheHandler(BarrageView barrageView) {
            viewRef = new WeakReference<>(barrageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Below 500 the counter only increments. At 500, trimCache halves every pool and
                // the counter is resynced from the real sizes.
                if (viewRef.get().cacheSize < 500) {
                    viewRef.get().cacheSize++;
                } else {
                    viewRef.get().trimCache();
                    viewRef.get().cacheSize = viewRef.get().getCacheSize();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only records the spec sizes. The children are measured but never positioned here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // viewWidth is both the start x and the travel distance of every animation, and viewHeight
        // fixes the row count.
        viewWidth = specWidth;
        viewHeight = specHeight;
    }

    /**
     * Children are positioned only by addItem and its animator callback, so nothing is laid out
     * here.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public final void initRows() {
        itemGap = DisplayUtil.dp2px(getContext(), 12);
        // Integer division drops any partial row. For example, viewHeight 600, lineHeight 40 and
        // itemGap 36 (12dp at density 3) give 600 / 76 = 7 rows.
        rowCount = viewHeight / (lineHeight + itemGap);
        for (int i = 0; i < rowCount; i++) {
            // Filled with nulls so that get and set by row index work later.
            rowViews.add(i, null);
        }
        rowSpeeds = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rowSpeeds[i] = 0;
        }
    }

    /**
     * In mode 2, or when the row has no previous item, the speed is random in [base-range,
     * base+range). Otherwise it is limited so the new item does not catch up with the row's
     * previous item.
     */
    public final int pickSpeed(int row, int itemWidth) {
        int speed;
        if (layoutMode == 2) {
            return (speedBase - speedRange) + random.nextInt(speedRange * 2);
        } else {
            if (rowSpeeds == null || rowSpeeds.length <= row) {
                return 0;
            }
            if (rowViews.size() < row) {
                return 0;
            }
            speed = rowSpeeds[row];
            View view = rowViews.get(row);

            if (view != null) {
                // left is how far the previous item has travelled from the right edge.
                int left = (int) (viewWidth - view.getX());
                //前面一个尾巴能是否会追赶上弹幕,宽度足够可以直接使用前面的速度
                if (view.getWidth() > left) {
                    return speed;
                }
                // Worked example: previous x 300, width 200, speed 200 give time 2.5 and pre 3. On
                // a 1080 width, maxSpeed = min(360, 220) = 220, so the result is random in
                // 180..219.
                float time = (view.getX() + view.getWidth()) / speed;
                //追不上的情况下,前面一个弹幕距离可用距离的时间
                int pre = (int) time + 1;
                //根据前面一个弹幕计算在同一时间正好到达屏幕范围的速度
                int maxSpeed = (int) Math.min(viewWidth / pre, speedBase + speedRange);

                int minSpeed = speedBase - speedRange;
                //如果大于最小速度,随机取一个速度
                if (maxSpeed <= minSpeed) {
                    // For example, pre 6 on a 1080 width gives maxSpeed 180, which is not above
                    // 180, so 180 is returned.
                    return speedBase - speedRange;
                }
                return (speedBase - speedRange) + random.nextInt(maxSpeed - (speedBase - speedRange));
            } else {
                return (speedBase - speedRange) + random.nextInt(speedRange * 2);
            }
        }
    }

    /**
     * step is the number of rows the item spans, and only rows that are multiples of step are
     * candidates.
     */
    public final int findFreeRow(int step) {
        //每一位标记一个区域是否使用（从最低位起依次为上、中、下） 使用：1 不使用：0
        int top = rowMask % 2;
        int center = (rowMask / 2) % 2;
        int buttom = (rowMask / 2 / 2) % 2;
        //标记可以使用的行数
        int row = (int) ((float) rowCount / 3 + 0.5f);
        List<Integer> rows = new ArrayList<>();
        /**
         * 根据标记将可使用的行数放入list
         */
        if (top == 1) {
            for (int i = 0; i < row; i++) {
                if (i % step == 0) {
                    rows.add(i);
                }
            }
        }
        if (center == 1) {
            for (int i = row; i < row * 2; i++) {
                if (i % step == 0) {
                    rows.add(i);
                }
            }
        }
        if (buttom == 1) {
            for (int i = row * 2; i < rowCount; i++) {
                // Keeps a multi-row item from running past the last row. With rowCount 7 and step
                // 2, row 6 is excluded.
                if (i % step == 0 && i <= rowCount - step) {
                    rows.add(i);
                }
            }
        }


        // The first pass returns the first empty preferred row. An empty non-preferred row is only
        // remembered, and the last one found wins.
        int idealRow = 0;
        //循环找一个空闲行，优先取定义为空闲范围内的
        for (int i = 0; i < rowCount; i++) {
            if (rowViews.get(i) == null && i % step == 0) {
                if (rows.contains(i)) {
                    return i;
                } else {
                    idealRow = i;
                }
            }
        }

        // Second pass: among preferred rows it keeps the one whose current item has the smallest
        // right edge (x+width). Because it scans bottom-up with <=, ties go to the upper row. Any
        // preferred row found here replaces the remembered empty row.
        float v = Integer.MAX_VALUE;

        //如果没有找到空闲行,就找一个能放到尾部的,和空闲行优先原则,优先找定义内的空闲行
        for (int i = rowCount - 1; i >= 0; i--) {
            if (i % step == 0 && i <= rowCount - step) {
                if (rows.contains(i)) {
                    //优先找定义内的
                    if (rowViews.get(i).getX() + rowViews.get(i).getWidth() <= v) {
                        v = rowViews.get(i).getX() + rowViews.get(i).getWidth();
                        idealRow = i;
                    }
                }
            }
        }
        return idealRow;
    }

    /**
     * A taller item spans ceil(itemHeight/lineHeight) rows. For example, 90 over 40 gives 2,
     * rounded up to 3. Only the returned top row is recorded by addItem.
     */
    public final int pickRow(int itemHeight) {
        if (itemHeight <= lineHeight) {
            return findFreeRow(1);
        }
        int times = itemHeight / lineHeight;
        if (lineHeight * times < itemHeight) {
            times++;
        }
        int row = findFreeRow(times);
        return row;
    }

    @Override
    public void addItem(final View item) {
        // Measured unconstrained, so the item takes its natural size whatever this view's bounds
        // are.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int itemWidth = item.getMeasuredWidth();
        final int itemHeight = item.getMeasuredHeight();
        if (lineHeight == -1) {
            lineHeight = itemHeight;
        }
        // initRows derives the row count from viewHeight, so the view must have been measured
        // before the first addItem.
        if (rowSpeeds == null) {
            initRows();
        }
        // The update listener reads only the animated fraction and computes x itself, so these int
        // values are not read.
        final ValueAnimator animator = ValueAnimator.ofInt(viewWidth, -itemWidth);

        final int row = pickRow(itemHeight);
        final int speed = pickSpeed(row, itemWidth);
        // Whole seconds to cross, plus one. For example, width 1080, item 220 and speed 200 give
        // 1300/200 = 6.5, which becomes 7, so the duration is 7000 ms.
        final int duration = (int) (((float) (viewWidth + itemWidth) / (float) speed) + 1);
        animator.setDuration(duration * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if (stopped) {
                    // Animator.cancel also fires onAnimationEnd, so a stopped item is pooled the
                    // same way as a finished one.
                    animator.cancel();
                    removeView(item);
                }
                //向左移动时为负数
                int l = (int) (viewWidth - (viewWidth + itemWidth) * value);
                // The top is row * (lineHeight + itemGap) plus half a gap. For example, row 2 with
                // 40 and 36 gives 2*76 + 18 = 170.
                int t = row * (lineHeight + itemGap) + itemGap / 2;
                int r = (int) ((float) viewWidth - (viewWidth + itemWidth) * value) + itemWidth;
                int b = row * (lineHeight + itemGap) + itemGap / 2 + itemHeight;
                item.layout(l, t, r, b);
            }
        });
        animator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(item);
                // Every item must carry the adapter's ViewHolder under R.id.barrage_view_holder,
                // and its barrageItem must be a BarrageItemHolder. The type it reports selects the
                // pool.
                int type = ((BarrageItemHolder) ((BarrageAdapter.ViewHolder) item.getTag(R.id.barrage_view_holder)).barrageItem).getType();
                cacheView(type, item);
                // One message per pooled view keeps CacheHandler's count in step with the returns.
                handler.sendEmptyMessage(0);
            }
        });
        addView(item);
        // Updated only after the row and speed are chosen, so pickSpeed still compared against the
        // row's previous item.
        rowSpeeds[row] = speed;
        // Placed just past the right edge so the item starts off screen before the first frame.
        item.layout(viewWidth, row * (lineHeight + itemGap) + itemGap / 2,
                itemWidth + viewWidth, row * (lineHeight + itemGap) + itemGap / 2 + itemHeight);
        rowViews.set(row, item);
        animator.start();
    }

    /**
     * Synchronized together with obtainCachedView and trimCache. A type's list is created on first
     * use.
     */
    public synchronized void cacheView(int type, View view) {
        LinkedList<View> cache = viewCache.get(type);
        if (cache == null) {
            LinkedList<View> viewCache = new LinkedList<>();
            viewCache.add(view);
            this.viewCache.put(type, viewCache);
        } else {
            viewCache.get(type).add(view);
        }
    }

    /**
     * Returns the oldest pooled view of the type, or null when the type has no list or its list is
     * empty.
     */
    public synchronized View obtainCachedView(int type) {
        if (viewCache.indexOfKey(type) >= 0) {
            return viewCache.get(type).poll();
        } else {
            return null;
        }
    }

    /**
     * Pops from the head, oldest first, and keeps ceil(n/2): 5 keeps 3, 4 keeps 2, 1 keeps 1. Only
     * types reported by adapter.getViewTypes are trimmed.
     */
    public synchronized void trimCache() {
        for (Integer type : (Set<Integer>) adapter.getViewTypes()) {
            if (viewCache.indexOfKey(type) >= 0) {
                LinkedList<View> views = viewCache.get(type);
                int size = views.size();
                while (views.size() > size / 2d + 0.5) {
                    views.pop();
                }
                viewCache.put(type, views);
            }
        }
    }

    /**
     * Counts pooled views only for the types the adapter reports, and is used to resync cacheSize
     * after a trim.
     */
    public int getCacheSize() {
        int cacheSize = 0;
        for (Integer type : (Set<Integer>) adapter.getViewTypes()) {
            if (viewCache.indexOfKey(type) >= 0) {
                cacheSize += viewCache.get(type).size();
            }
        }
        return cacheSize;
    }

    @Override
    public View obtainView(int type) {
        return obtainCachedView(type);
    }

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public int getRepeat() {
        return repeat;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, this view takes every touch event, so its children never receive them.
        if (interceptTouch) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Removes pending cache messages and all children. It needs the adapter to have been set.
     */
    public void destroy() {
        adapter.destroy();
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
    }

    /**
     * A null builder changes nothing. An option left at 0, or -1 for rowMask, keeps the current
     * value. interceptTouch is always copied, and repeat's default of 1 is always applied.
     */
    public void setOptions(OptionsBuilder builder) {
        if (builder != null) {
            Options options = builder.options;
            if (options.rowMask != -1) {
                rowMask = options.rowMask;
            }
            if (options.interval > 0) {
                this.interval = options.interval;
            }
            // These become speedBase and speedRange in pixels per second. A waveValue of 0, which
            // setDurationAndWave accepts, leaves both at their current values.
            if (options.duration != 0 && options.waveValue != 0) {
                speedBase = options.duration;
                speedRange = options.waveValue;
            }
            if (options.layoutMode != 0) {
                layoutMode = options.layoutMode;
            }
            if (options.repeat != 0) {
                this.repeat = options.repeat;
            }
            interceptTouch = options.interceptTouch;
        }
    }

    public void setSingleLineHeight(int height) {
        lineHeight = height;
    }

    public static class OptionsBuilder {
        public Options options = new Options();

        public OptionsBuilder() {
        }

        public OptionsBuilder setDurationAndWave(int duration, int wavValue) {
            // Requires duration > 0 and 0 <= wave <= duration, so speedBase - speedRange is never
            // negative. Other values throw.
            if (duration >= wavValue && duration > 0 && wavValue >= 0) {
                options.duration = duration;
                options.waveValue = wavValue;
            } else {
                throw new RuntimeException("duration or wavValue is not correct!");
            }
            return this;
        }

        public OptionsBuilder setLayoutMode(int layoutMode) {
            options.layoutMode = layoutMode;
            return this;
        }

        public OptionsBuilder setRepeat(int repeat) {
            options.repeat = repeat;
            return this;
        }

        public OptionsBuilder setInterval(long interval) {
            options.interval = interval;
            return this;
        }

        public OptionsBuilder setRowMask(int rowMask) {
            options.rowMask = rowMask;
            return this;
        }

        public OptionsBuilder setPassTouch(boolean touch) {
            // Inverted: passing touch through means not intercepting.
            options.interceptTouch = !touch;
            return this;
        }
    }

    /**
     * Unset values are the markers that setOptions skips. interceptTouch defaults to true, so
     * touches are intercepted unless setPassTouch(true) is called.
     */
    public static class Options {
        public int layoutMode;
        public int duration;
        public int waveValue;
        public long interval;
        public int repeat = 1;
        public int rowMask = -1;
        public boolean interceptTouch = true;
    }
}
