package transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Picture preview paging: the page leaving shrinks a little and fades while the next slides in.
 */
public class PreviewPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            return;
        }
        float offset = Math.abs(position);
        float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - offset);
        page.setAlpha(1f - offset * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
