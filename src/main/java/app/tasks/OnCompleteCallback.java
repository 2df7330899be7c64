/*
 * Callback that receives the finished Task itself; it has the same shape as OnCompleteListener.
 */
package app.tasks;

public interface OnCompleteCallback<TResult> {
  void onComplete(Task<TResult> task);
}
