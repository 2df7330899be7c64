/*
 * Static helpers for tasks. callInBackground submits a Callable to the shared background executor
 * through taskFactory and returns its Task. await blocks a thread other than the UI thread until a
 * task finishes, then returns its result.
 */
package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
  public static hideGiftView.TaskFactory taskFactory = new hideGiftView.TaskFactory();

  public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
    return taskFactory.submit(TaskExecutors.getBackgroundExecutor(), callable);
  }

  public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
    hideGiftView.TaskFactory.ensureNotMainThread("await must not be called on the UI thread");
    // A task that is already complete skips listener registration, and its outcome is returned at
    // once.
    if (task.isComplete()) {
      return hideGiftView.TaskFactory.resultOf(task);
    }

    // The waiter listens for both success and failure; the call then blocks on the waiter's latch
    // and reads the outcome through resultOf.
    hideGiftView.TaskFactory.Waiter<TResult> waiter = new hideGiftView.TaskFactory.Waiter<>();
    task.addOnSuccessListener(waiter).addOnFailureListener(waiter);
    waiter.latch.await();
    return hideGiftView.TaskFactory.resultOf(task);
  }
}
