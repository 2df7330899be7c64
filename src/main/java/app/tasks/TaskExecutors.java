/*
 * Holds a single process-wide pair of executors, a background ExecutorService and a main Executor,
 * both obtained from hideGiftView.ExecutorProvider when the instance is built.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
  public final ExecutorService backgroundExecutor;
  public final Executor mainExecutor;

  /**
   * Runs each Runnable on the calling thread before execute returns.
   */
  public static final class ImmediateExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
      runnable.run();
    }
  }

  public TaskExecutors() {
    this.backgroundExecutor = hideGiftView.ExecutorProvider.newBackground();
    new ImmediateExecutor();
    this.mainExecutor = hideGiftView.ExecutorProvider.newMain();
  }

  /**
   * Created during static initialization, so both executors exist before either getter is first
   * called.
   */
  public static final TaskExecutors instance = new TaskExecutors();

  public static ExecutorService getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }

  public static Executor getMainExecutor() {
    return instance.mainExecutor;
  }
}
