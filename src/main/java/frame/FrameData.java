/*
 * Plain holder for one animation frame: its bitmap, alpha, duration, horizontal offset and size,
 * all public and unchecked.
 */
package frame;

import android.graphics.Bitmap;

/**
 * 图片帧数据
 */
public class FrameData {

    /**
     * 帧位图
     */
    public Bitmap bitmap;

    /**
     * 帧透明度
     */
    public float alpha;

    public int duration;

    public int offsetX;

    public int height;

    public int width;
}
