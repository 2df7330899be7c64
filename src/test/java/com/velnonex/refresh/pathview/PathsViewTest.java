/*
 * Renders a PathsView off screen with real native graphics and checks how it measures, draws and
 * asks for relayout. With unspecified specs the view takes the path's bounds plus padding. With
 * exact specs the path is stretched into the padded content box, and the sampled pixels confirm
 * this.
 */
package com.velnonex.refresh.pathview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathsViewTest {

  @Test
  public void drawsPathStringScaledIntoPaddedBounds() {
    PathsView view = new PathsView(RuntimeEnvironment.getApplication());
    view.setPaths("M0,0 L10,0 L0,10 Z");
    view.setPadding(2, 2, 2, 2);

    // Unspecified specs give the 10-unit path bounds plus 2 of padding on each side: 10 + 2 + 2 =
    // 14.
    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    assertEquals(14, view.getMeasuredWidth());
    assertEquals(14, view.getMeasuredHeight());

    view.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 24, 24);
    Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));

    // At 24 pixels the content box is 20 wide, so the triangle spans (2,2), (22,2) and (2,22).
    // (18,18) lies past its diagonal, and (1,1) lies in the padding.
    assertEquals(Color.BLACK, bitmap.getPixel(5, 5));
    assertEquals(Color.BLACK, bitmap.getPixel(15, 4));
    assertEquals(Color.BLACK, bitmap.getPixel(4, 15));
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(18, 18));
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));

    view.setPaths("M0,0 L20,0 L0,20 Z");
    assertTrue(view.isLayoutRequested());
  }
}
