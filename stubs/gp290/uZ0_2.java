// Stand-in for a media library's subtitle cue: a bitmap placed by fractions of the video size.
package gp290;

import android.graphics.Bitmap;

public final class uZ0_2 {

    public final Bitmap bitmap;
    public final float position;
    public final int positionAnchor;
    public final float line;
    public final int lineAnchor;
    public final float size;
    public final float bitmapHeight;

    public uZ0_2(Bitmap bitmap, float position, int positionAnchor, float line, int lineAnchor,
            float size, float bitmapHeight) {
        this.bitmap = bitmap;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.line = line;
        this.lineAnchor = lineAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
    }
}
