/*
 * Computes a point on a cubic Bézier curve for Android property animations. The start and end
 * points come from each evaluate call, and the two control points are fixed when the evaluator is
 * built. Each call returns a new PointF, so results can be kept without being overwritten later.
 */
package bezier;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线的插值器
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    public final PointF controlPoint1;
    public final PointF controlPoint2;

    /**
     * 构造函数
     * @param controlPoint1 第一个控制点
     * @param controlPoint2 第二个控制点
     */
    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue,
                           PointF endValue) {
        // fraction is used as t in [0,1]. For example, fraction 0.5 gives timeLeft 0.5 and weights
        // 0.125, 0.375, 0.375, 0.125 for start, control 1, control 2 and end.
        float time = fraction;
        float timeLeft = 1.0f - time;
        PointF point;

            point = new PointF();// 最终解析出来的点坐标

            // 三阶贝塞尔公式
            point.x = (float) Math.pow(timeLeft, 3) * startValue.x
                    + (float) Math.pow(timeLeft, 2) * 3 * time * controlPoint1.x//第一个控制点
                    + (float) Math.pow(time, 2) * (3 * timeLeft) * controlPoint2.x//第二个控制点
                    + (float) Math.pow(time, 3) * endValue.x;
            // The control-point-2 term is written as 3·(1−t)·t·t, which is the same weight as the
            // x line's pow(t,2)·3·(1−t).
            point.y = (float) Math.pow(timeLeft, 3) * startValue.y
                    + (float) Math.pow(timeLeft, 2) * 3 * time * controlPoint1.y
                    + 3 * timeLeft * time * time * controlPoint2.y
                    + (float) Math.pow(time, 3) * endValue.y;

        return point;
    }

}
