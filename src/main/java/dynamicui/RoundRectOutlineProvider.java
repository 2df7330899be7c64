/*
 * Gives a view a rounded-rectangle outline whose corner radius is set when the provider is
 * created.
 */
package dynamicui;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.app.util.DisplayHelper;

public class RoundRectOutlineProvider extends ViewOutlineProvider {
    public float radius;
    public RoundRectOutlineProvider(float radius){
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline){
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int margin = 0;
        int outlineLeft = 0;
        int outlineTop = 0;
        // The outline is a fixed 167 by 224 dp rectangle starting at the view's top-left corner,
        // whatever the view's real size. Because margin is zero, nothing is taken off.
        int outlineRight = DisplayHelper.dp2px(167) - margin;
        int outlineBottom = DisplayHelper.dp2px(224) - margin;
        Rect selfRect = new Rect(outlineLeft, outlineTop, outlineRight, outlineBottom);
        outline.setRoundRect(selfRect, radius);
    }
}
