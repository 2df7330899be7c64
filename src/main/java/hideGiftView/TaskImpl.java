/*
 * A Task that is completed once, through setResult or setException. Its listeners run on an
 * executor, by default the one TaskExecutors.getMainExecutor returns. All state sits under one
 * lock: listeners added before completion are queued and run by complete, and listeners added
 * afterwards are dispatched at once. Success and failure listeners are both dispatched, and each
 * checks isSuccessful to decide whether to call through.
 */
package hideGiftView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;
import app.tasks.TaskExecutors;

public class TaskImpl<TResult> extends Task<TResult> {
  private final Object lock = new Object();
  private final List<Runnable> pending = new ArrayList<>();
  private boolean complete;
  private TResult result;
  private Exception exception;

  @Override
  public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
    return addOnCompleteListener(TaskExecutors.getMainExecutor(), listener);
  }

  public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
    return addListener(executor, () -> listener.onComplete(this));
  }

  @Override
  public Task<TResult> addOnFailureListener(OnFailureListener listener) {
    return addOnFailureListener(TaskExecutors.getMainExecutor(), listener);
  }

  public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
    return addListener(executor, () -> {
      if (!isSuccessful()) {
        listener.onFailure(getException());
      }
    });
  }

  @Override
  public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
    return addOnSuccessListener(TaskExecutors.getMainExecutor(), listener);
  }

  public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
    return addListener(executor, () -> {
      if (isSuccessful()) {
        listener.onSuccess(getResult());
      }
    });
  }

  /**
   * The completion check and the queuing happen under the same lock that complete uses to set the
   * flag, so each listener is dispatched exactly once. The dispatch itself runs outside the lock,
   * so an executor that runs tasks inline doesn't hold the lock.
   */
  private Task<TResult> addListener(Executor executor, Runnable call) {
    Runnable dispatch = () -> executor.execute(call);
    synchronized (lock) {
      if (!complete) {
        pending.add(dispatch);
        return this;
      }
    }
    dispatch.run();
    return this;
  }

  public void setResult(TResult result) {
    complete(result, null);
  }

  public void setException(Exception exception) {
    complete(null, exception);
  }

  /**
   * A second completion throws IllegalStateException. Pending dispatches are copied and cleared
   * under the lock and run after it is released. Success means exception is null, so
   * setException(null) counts as success with a null result.
   */
  private void complete(TResult result, Exception exception) {
    List<Runnable> ready;
    synchronized (lock) {
      if (complete) {
        throw new IllegalStateException("Task is already complete");
      }
      this.result = result;
      this.exception = exception;
      complete = true;
      ready = new ArrayList<>(pending);
      pending.clear();
    }
    for (Runnable dispatch : ready) {
      dispatch.run();
    }
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public TResult getResult() {
    synchronized (lock) {
      return result;
    }
  }

  @Override
  public boolean isCanceled() {
    // The task is never canceled, so TaskFactory.resultOf never throws CancellationException for
    // it.
    return false;
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      return complete && exception == null;
    }
  }
}
