/*
 * Helpers around Task. submit runs a Callable on an executor and completes a Task with its value
 * or its exception. resultOf reads a finished Task or throws. ensureNotMainThread rejects calls
 * made on the main thread. Waiter releases a latch on either outcome.
 */
package hideGiftView;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

public class TaskFactory {
  public <TResult> Task<TResult> submit(Executor executor, Callable<TResult> callable) {
    TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
    executor.execute(() -> {
      try {
        // Any Exception from call becomes the task's exception, so the failure reaches failure
        // listeners instead of escaping on the executor thread.
        source.setResult(callable.call());
      } catch (Exception e) {
        source.setException(e);
      }
    });
    return source.getTask();
  }

  public static void ensureNotMainThread(String message) {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * Checks success first, then cancellation; in any other case the task's exception is thrown
   * wrapped in an ExecutionException.
   */
  public static <TResult> TResult resultOf(Task<TResult> task) throws ExecutionException {
    if (task.isSuccessful()) {
      return task.getResult();
    }
    if (task.isCanceled()) {
      throw new CancellationException("Task is canceled");
    }
    throw new ExecutionException(task.getException());
  }

  /**
   * Released by whichever of onSuccess or onFailure runs first; because the latch count is 1,
   * later calls change nothing.
   */
  public static final class Waiter<TResult> implements OnSuccessListener<TResult>, OnFailureListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void onSuccess(TResult result) {
      latch.countDown();
    }

    @Override
    public void onFailure(Exception exception) {
      latch.countDown();
    }
  }
}
