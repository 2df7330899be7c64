/*
 * Checks that BezierEvaluatorCache hands out cubic Bezier evaluators for two control points. Once
 * it holds 100 entries, further requests return evaluators it already stores and its size stays at
 * 100. After release, its store is null.
 */
package bezier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BezierEvaluatorCacheTest {

  @Test
  public void evaluatesCubicPointsAndReusesCachedEvaluators() {
    BezierEvaluatorCache cache = new BezierEvaluatorCache();
    TypeEvaluator<PointF> first = cache.getEvaluator(new PointF(4, 0), new PointF(0, 8));
    PointF start = new PointF(0, 0);
    PointF end = new PointF(10, 20);

    // At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125. That gives x = 0.375·4 + 0.125·10
    // = 1.5 + 1.25 = 2.75 and y = 0.375·8 + 0.125·20 = 3 + 2.5 = 5.5. At t = 1 the point equals
    // end.
    PointF mid = first.evaluate(0.5f, start, end);
    assertEquals(2.75f, mid.x, 1e-5f);
    assertEquals(5.5f, mid.y, 1e-5f);
    PointF atEnd = first.evaluate(1f, start, end);
    assertEquals(10f, atEnd.x, 1e-5f);
    assertEquals(20f, atEnd.y, 1e-5f);
    // Each evaluate call returns a new PointF instead of reusing the previous one.
    assertNotSame(mid, first.evaluate(0.5f, start, end));

    // 99 further distinct control pairs bring the cache to 100 entries. After that, a new pair
    // gets back an evaluator that is already stored, and the size does not grow.
    for (int i = 2; i <= 100; i++) {
      assertNotSame(first, cache.getEvaluator(new PointF(i, i), new PointF(i, i)));
    }
    assertEquals(100, cache.evaluators.size());
    for (int i = 0; i < 50; i++) {
      TypeEvaluator<PointF> reused = cache.getEvaluator(new PointF(-1, -1), new PointF(-1, -1));
      assertTrue(cache.evaluators.indexOfValue(reused) >= 0);
    }
    assertEquals(100, cache.evaluators.size());

    cache.release();
    assertNull(cache.evaluators);
  }
}
