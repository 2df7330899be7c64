/*
 * Abstract asynchronous result. Each add method returns the task so listeners can be chained, as
 * Tasks.await does with its success and failure listeners. The state queries report completion,
 * success, cancellation, the result and the exception.
 */
package app.tasks;

public abstract class Task<TResult> {
  public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

  public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

  public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

  public abstract Exception getException();

  public abstract TResult getResult();

  public abstract boolean isCanceled();

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();
}
