// Stand-in that opens material's package-private TabIndicatorInterpolator to subclasses in other packages.
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PublicTabIndicatorInterpolator extends TabIndicatorInterpolator {
  public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View tab) {
    return TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, tab);
  }

  @Override
  public void setIndicatorBoundsForOffset(
      TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
    super.setIndicatorBoundsForOffset(tabLayout, startTitle, endTitle, offset, indicator);
  }
}
