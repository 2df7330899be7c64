// Stand-in for the image slider library's slider (a fork of daimajia's SliderLayout): a ViewPager of slides that turns every few seconds, with an optional dot indicator. Some members keep the fork's renamed names, as its callers use them.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import slider.BannerSlide;

public class SliderLayout extends RelativeLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final List<BannerSlide> slides = new ArrayList<>();
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private boolean indicatorVisible = true;
    private boolean cycling = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (cycling && slides.size() > 1) {
                // The step from the last slide back to the first is done with modulo here, so the
                // pager scrolls back across every slide. Daimajia's slider pages through an
                // infinite adapter and keeps moving forward instead.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
                handler.postDelayed(this, CYCLE_DELAY_MS);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrent(position);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BannerSlide slide) {
        slides.add(slide);
        dataChanged();
        if (cycling) {
            restartCycle();
        }
    }

    public void Up3(BannerSlide slide) {
        addSlider(slide);
    }

    /** Removes every slide. */
    public void YI8() {
        slides.clear();
        dataChanged();
    }

    /** Stops turning the slides. */
    public void jm15() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    /** Starts turning the slides again, as when the screen comes back. */
    public void Uv12() {
        cycling = true;
        restartCycle();
    }

    /** Stops turning the slides for good, as when the screen goes away. */
    public void eC4() {
        jm15();
        handler.removeCallbacksAndMessages(null);
    }

    public void aR14() {
        eC4();
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setCount(slides.size());
            indicator.setCurrent(pager.getCurrentItem());
            indicator.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
        }
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisible = visibility == PagerIndicator.IndicatorVisibility.Visible;
        if (indicator != null) {
            indicator.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
        }
    }

    public void setIndicatorVisibility(PagerIndicator.uJ1_2 visibility) {
        setIndicatorVisibility(visibility == PagerIndicator.uJ1_2.Visible
                ? PagerIndicator.IndicatorVisibility.Visible : PagerIndicator.IndicatorVisibility.Invisible);
    }

    private void dataChanged() {
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.setCount(slides.size());
        }
    }

    private void restartCycle() {
        handler.removeCallbacks(next);
        if (slides.size() > 1) {
            handler.postDelayed(next, CYCLE_DELAY_MS);
        }
    }
}
