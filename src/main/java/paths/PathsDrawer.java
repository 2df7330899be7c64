/*
 * Parses each path string with PathParser, keeps the union of their bounds as the content
 * rectangle, and maps that rectangle into the view bounds with a centred, aspect-keeping matrix.
 * draw applies that matrix before drawing every path with the shared paint. setPaths and setBounds
 * both rebuild the matrix, so they can be called in either order.
 */
package paths;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws SVG path data ("M0,0 L10,0 ...") scaled to fit its bounds, keeping the aspect ratio.
 */
public class PathsDrawer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<Path> paths = new ArrayList<>();
    public final RectF contentBounds = new RectF();
    public final RectF bounds = new RectF();
    public final Matrix matrix = new Matrix();

    public void setPaths(String... pathData) {
        paths.clear();
        contentBounds.setEmpty();
        RectF pathBounds = new RectF();
        for (String data : pathData) {
            Path path = PathParser.createPathFromPathData(data);
            path.computeBounds(pathBounds, true);
            // The first path's bounds seed the content rectangle; each later path widens it.
            if (paths.isEmpty()) {
                contentBounds.set(pathBounds);
            } else {
                contentBounds.union(pathBounds);
            }
            paths.add(path);
        }
        updateMatrix();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        updateMatrix();
    }

    public int contentWidth() {
        // Rounded up, so content 10.2 wide reports 11.
        return (int) Math.ceil(contentBounds.width());
    }

    public int contentHeight() {
        return (int) Math.ceil(contentBounds.height());
    }

    public void draw(Canvas canvas) {
        // Restoring to the saved count undoes the matrix, leaving the caller's canvas as it was.
        int save = canvas.save();
        canvas.concat(matrix);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(save);
    }

    private void updateMatrix() {
        // Content 24x24 into bounds 100x50 scales by 50/24 to 50x50 and centres it, leaving 25
        // pixels on each side.
        matrix.setRectToRect(contentBounds, bounds, Matrix.ScaleToFit.CENTER);
    }
}
