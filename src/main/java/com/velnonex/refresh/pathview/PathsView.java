/*
 * View that delegates drawing to a PathsDrawer. It sizes itself to the drawer's content plus
 * padding, hands the drawer the padded bounds on every layout, and draws it in onDraw. A String
 * tag on the view becomes its path data once inflation finishes, and setPaths replaces the paths
 * and asks for a new layout and redraw.
 */
package com.velnonex.refresh.pathview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import paths.PathsDrawer;

public class PathsView extends View {

  public PathsDrawer drawer = new PathsDrawer();

  public PathsView(Context context) {
    super(context);
    initDrawer(context, null, 0);
  }

  public PathsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDrawer(context, attrs, 0);
  }

  public PathsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDrawer(context, attrs, defStyleAttr);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawer.draw(canvas);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Only a String tag is used, and it is passed as one path string.
    if (getTag() instanceof String) {
      setPaths(getTag().toString());
    }
  }


  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The max calls keep right >= left and bottom >= top when padding is larger than the size. For
    // example, width 10 with 8 padding on each side gives right 8.
    drawer.setBounds(getPaddingLeft(),
        getPaddingTop(),
        Math.max(right - left - getPaddingRight(), getPaddingLeft()),
        Math.max(bottom - top - getPaddingBottom(), getPaddingTop()));
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // resolveSize lets an exact or at-most spec override the content size.
    setMeasuredDimension(
        View.resolveSize(drawer.contentWidth() + getPaddingLeft() + getPaddingRight(),
            widthMeasureSpec),
        View.resolveSize(drawer.contentHeight() + getPaddingTop() + getPaddingBottom(),
            heightMeasureSpec)
    );
  }

  public void setPaths(String... paths) {
    drawer.setPaths(paths);
    // The content size may change, so layout is requested as well as a redraw.
    requestLayout();
    invalidate();
  }

  /**
   * Init the drawer with the default configurations.
   */
  public final void initDrawer(Context context, AttributeSet attrs, int defStyle) {
    drawer = new PathsDrawer();
  }
}
