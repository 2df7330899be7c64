/*
 * Listener given the whole Task on completion, so it can check isSuccessful, getResult or
 * getException.
 */
package app.tasks;

public interface OnCompleteListener<TResult> {
  void onComplete(Task<TResult> task);
}
