/*
 * Moves a TabLayout indicator between two tabs while the pager is scrolled, easing its two edges
 * on different curves. The leading edge, in the direction of travel, follows easeOutSine and runs
 * ahead, while the trailing edge follows easeInSine and lags. The indicator therefore stretches
 * midway and then settles at the target's width. At offset 0.5 the two fractions are about 0.707
 * and 0.293. Top and bottom are kept from the drawable's current bounds.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

import com.google.android.material.tabs.TabLayout;

public class EaseTabIndicatorRenderer extends com.google.android.material.tabs.PublicTabIndicatorInterpolator {
  @Override
  public void setIndicatorBoundsForOffset(
      final TabLayout tabLayout,
      final View startView,
      final View endView,
      final float offset,
      final Drawable indicator) {
    final RectF startBounds = calculateIndicatorWidthForTab(tabLayout, startView);
    final RectF endBounds = calculateIndicatorWidthForTab(tabLayout, endView);

    final boolean isGoingRight = startBounds.left < endBounds.left;
    final float leftFraction;
    final float rightFraction;
    if (isGoingRight) {
      leftFraction = easeInSine(offset);
      rightFraction = easeOutSine(offset);
    } else {
      leftFraction = easeOutSine(offset);
      rightFraction = easeInSine(offset);
    }

    final int left = AnimationUtils.lerp((int) startBounds.left, (int) endBounds.left, leftFraction);
    final int right = AnimationUtils.lerp((int) startBounds.right, (int) endBounds.right, rightFraction);

    indicator.setBounds(left, indicator.getBounds().top, right, indicator.getBounds().bottom);
  }

  /**
   * Rises fast and then slows, mapping 0 to 0 and 1 to 1. easeInSine does the reverse, starting
   * slow and ending fast.
   */
  public static float easeOutSine(final float x) {
    return (float) Math.sin(x * Math.PI / 2);
  }

  public static float easeInSine(final float x) {
    return (float) (1.0 - Math.cos(x * Math.PI / 2));
  }
}
