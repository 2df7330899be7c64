/*
 * Maps a progress value onto evenly spaced key values and interpolates linearly between
 * neighbours; progress at or beyond either end returns exactly 0 or 1, ignoring the end keys.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
* Evenly assigned float array interpolator
* 平均分配float数组插值器
*
*/

public abstract class FloatArrayInterpolator implements Interpolator {
    public final float[] keyValues;
    public final float step;

    public FloatArrayInterpolator(float[] array) {
        keyValues = array;
        // Width of one segment in progress units, for example 0.25 for five key values.
        step = 1.0F / (keyValues.length - 1);
    }

    @Override
    public float getInterpolation(float progress) {
        if (progress >= 1) {
            return 1;
        }

        if (progress <= 0) {
            return 0;
        }

        // With five keys, progress 0.6 gives block 2, and 0.4 through it; the min keeps block + 1
        // in range.
        int block = Math.min((int) ((keyValues.length - 1) * progress), keyValues.length - 2);
        float percentageInBlock = (progress - block * step) / step;
        return keyValues[block] + percentageInBlock * (keyValues[block + 1] - keyValues[block]);
    }
}
