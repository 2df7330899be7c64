/*
 * Hands out BezierEvaluator instances. The first 100 calls each build a new evaluator and store it
 * under keys 1 to 100. After that, each call returns one of the stored evaluators at random and
 * ignores the points passed in. release empties and drops the store.
 */
package bezier;

import android.animation.TypeEvaluator;
import android.graphics.PointF;
import android.util.SparseArray;

import java.util.Random;

/**
 * 缓存插值器(来缓存插值器，提高运行时的效率)
 * 原理：用存的方法实现循环利用
 */
public class BezierEvaluatorCache {

    /**
     * The keys are the call numbers 1..100 at which each evaluator was created.
     */
    public SparseArray<TypeEvaluator<PointF>> evaluators;

    public final Random random = new Random();

    /**
     * Counts every getEvaluator call, including those served from the store; it is never reset,
     * even by release.
     */
    public int callCount;

    public BezierEvaluatorCache() {
        evaluators = new SparseArray<>();
    }

    public TypeEvaluator<PointF> getEvaluator(PointF point1, PointF point2) {

        TypeEvaluator<PointF> evaluator;
        ++callCount;

        if (callCount > 100) {//当最大数创建到100次时，循环使用这些纪录的插值器。
            int number = random.nextInt();
            // nextInt()%100 lies in −99..99, so abs gives 0..99 and +1 gives a stored key 1..100.
            // For example, −257 → −57 → 57 → key 58.
            number = Math.abs(number%100);//取前100个插值器中的一个
            evaluator = evaluators.get(number+1);//从SparseArray中拿出来
        } else {//未创建到100个插值器
            evaluator = createEvaluator(point1, point2);//创建这个实例
            // This runs only while callCount ≤ 100, so the keys stay within 1..100, the range the
            // random branch reads.
            evaluators.put(callCount, evaluator);//并添加到SparseArray中便于下次使用
        }

        return evaluator;
    }

    public void release() {
        if (null != evaluators) {
            evaluators.clear();
            evaluators = null;
        }
    }

    public final TypeEvaluator<PointF> createEvaluator(PointF point1, PointF point2) {

        return new BezierEvaluator(point1, point2);
    }

}
