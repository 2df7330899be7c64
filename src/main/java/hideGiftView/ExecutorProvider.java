/*
 * Creates executors. newBackground returns a fresh cached pool on each call, whose threads are
 * daemon threads named "task-background" and so don't keep the process alive. newMain posts each
 * runnable to the main looper.
 */
package hideGiftView;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
  public static ExecutorService newBackground() {
    return Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "task-background");
      thread.setDaemon(true);
      return thread;
    });
  }

  public static Executor newMain() {
    return runnable -> new Handler(Looper.getMainLooper()).post(runnable);
  }
}
