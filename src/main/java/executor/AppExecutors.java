/*
 * Holds one main-thread executor and two background pools for the whole process, reached through a
 * lazily created singleton. Several getters alias each object, so callers using different names
 * still share the same threads. The main executor can run inline, post or delay work. The
 * background pools run tasks at once or after a delay.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's threads: the main (UI) thread, and background threads for disk and network work.
 * A view may only be touched from the main thread.
 */
public class AppExecutors {
    private static AppExecutors instance;

    private final MainThreadExecutor mainThread = new MainThreadExecutor();
    /**
     * One thread, so disk tasks run one at a time in submission order.
     */
    private final BackgroundExecutor diskIO = new BackgroundExecutor(1);
    /**
     * Three threads, shared by the network getters and runInBackground.
     */
    private final BackgroundExecutor networkIO = new BackgroundExecutor(3);

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static AppExecutors getDefault() {
        return getInstance();
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }

    public MainThreadExecutor getMainThread() {
        return mainThread;
    }

    public MainThreadExecutor getMainExecutor() {
        return mainThread;
    }

    public MainThreadExecutor getHandler() {
        return mainThread;
    }

    /**
     * The executor for work on the screen (dialogs, views): the main thread.
     */
    public MainThreadExecutor getExecutor() {
        return mainThread;
    }

    public void runOnMainThread(Runnable runnable) {
        mainThread.execute(runnable);
    }

    /**
     * Returns the single-thread disk pool, not the network pool that runInBackground uses.
     */
    public BackgroundExecutor background() {
        return diskIO;
    }

    public BackgroundExecutor diskIO() {
        return diskIO;
    }

    public BackgroundExecutor getDiskIO() {
        return diskIO;
    }

    public BackgroundExecutor getNetworkIO() {
        return networkIO;
    }

    public BackgroundExecutor getIoExecutor() {
        return networkIO;
    }

    public BackgroundExecutor getIo() {
        return networkIO;
    }

    public void runInBackground(Runnable runnable) {
        networkIO.execute(runnable);
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs at once, before execute returns; from any other
            // thread it is queued on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }

        /**
         * Always queues, even when called on the main thread, so the command runs after the
         * current message.
         */
        public void post(Runnable command) {
            handler.post(command);
        }

        public void post(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        public void postDelayed(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        public void executeDelayed(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        /**
         * Removes only pending posts of this exact Runnable instance; a command already running is
         * not stopped.
         */
        public void remove(Runnable command) {
            handler.removeCallbacks(command);
        }
    }

    public static class BackgroundExecutor implements Executor {
        private final ScheduledExecutorService service;

        BackgroundExecutor(int threads) {
            // Threads in both pools carry the same name, app-background.
            service = Executors.newScheduledThreadPool(threads, runnable -> {
                Thread thread = new Thread(runnable, "app-background");
                // Daemon threads do not keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            });
        }

        @Override
        public void execute(Runnable command) {
            // The scheduled pool wraps the task in a future, so an exception it throws is captured
            // there and not passed up.
            service.execute(command);
        }

        public void postDelayed(Runnable command, long delayMillis) {
            service.schedule(command, delayMillis, TimeUnit.MILLISECONDS);
        }

        public void executeDelayed(Runnable command, long delayMillis) {
            postDelayed(command, delayMillis);
        }
    }
}
