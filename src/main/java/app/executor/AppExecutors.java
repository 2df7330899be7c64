/*
 * A lazily made singleton with no executors of its own; each method forwards to whatever
 * executor.AppExecutors.getInstance() returns at the time of the call.
 */
package app.executor;

/**
 * The same threads as executor.AppExecutors, under the names this package's callers use.
 */
public class AppExecutors {
    private static AppExecutors instance;

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public executor.AppExecutors.BackgroundExecutor getIoExecutor() {
        return executor.AppExecutors.getInstance().getIoExecutor();
    }

    public executor.AppExecutors.MainThreadExecutor mainThread() {
        return executor.AppExecutors.getInstance().mainThread();
    }

    public void runInBackground(Runnable runnable) {
        executor.AppExecutors.getInstance().runInBackground(runnable);
    }
}
