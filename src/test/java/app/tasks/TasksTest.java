/*
 * Checks TaskCompletionSource and Tasks. Listeners on a task completed with a result or with an
 * exception fire on the main looper according to the outcome, Tasks.await refuses the main thread,
 * and awaiting Tasks.callInBackground from a worker thread returns the value or wraps the failure.
 * Because listeners run on the main looper, the test idles that looper explicitly whenever it
 * waits.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TasksTest {

  /**
   * Idles the Robolectric main looper every 5 ms while the future is pending, for up to about five
   * seconds, so anything posted there can run. future.get then returns the value or rethrows the
   * failure.
   */
  private static <T> T idleUntilDone(Future<T> future) throws Exception {
    long deadline = System.currentTimeMillis() + 5000;
    while (!future.isDone() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return future.get();
  }

  @Test
  public void completesFailsAndAwaits() throws Exception {
    List<String> seen = new ArrayList<>();
    TaskCompletionSource<String> ok = new TaskCompletionSource<>();
    // These listeners are added before completion. Only the success and complete listeners fire,
    // giving "done" and then "complete true".
    ok.getTask()
        .addOnSuccessListener(seen::add)
        .addOnFailureListener(e -> seen.add("not a failure"))
        .addOnCompleteListener(t -> seen.add("complete " + t.isSuccessful()));
    ok.setResult("done");
    shadowOf(Looper.getMainLooper()).idle();

    TaskCompletionSource<String> bad = new TaskCompletionSource<>();
    bad.setException(new IOException("broken"));
    // Listeners added after the failure still run once the looper idles, and each runs only for
    // its own outcome.
    bad.getTask()
        .addOnSuccessListener(r -> seen.add("not a success"))
        .addOnFailureListener(e -> seen.add(e.getMessage()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("done", "complete true", "broken"), seen);

    // Even an already completed task cannot be awaited on the main thread; the call throws
    // IllegalStateException.
    try {
      Tasks.await(ok.getTask());
      fail("await on the main thread");
    } catch (IllegalStateException expected) {
    }

    ExecutorService caller = Executors.newSingleThreadExecutor();
    try {
      Future<String> awaited = caller.submit(() -> Tasks.await(Tasks.callInBackground(() -> {
        Thread.sleep(50);
        return "from background";
      })));
      assertEquals("from background", idleUntilDone(awaited));

      IOException cause = new IOException("background failure");
      // The failure arrives wrapped twice: future.get wraps the ExecutionException thrown by
      // Tasks.await, and that exception holds the original IOException.
      Future<String> failed = caller.submit(() -> Tasks.await(Tasks.<String>callInBackground(() -> {
        Thread.sleep(50);
        throw cause;
      })));
      try {
        idleUntilDone(failed);
        fail("failure not reported");
      } catch (ExecutionException outer) {
        assertTrue(outer.getCause() instanceof ExecutionException);
        assertSame(cause, outer.getCause().getCause());
      }
    } finally {
      // shutdownNow interrupts the caller thread if a wait is still pending.
      caller.shutdownNow();
    }
  }
}
