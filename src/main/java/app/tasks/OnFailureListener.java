/*
 * Listener that receives only the Exception of a failed task.
 */
package app.tasks;

public interface OnFailureListener {
  void onFailure(Exception exception);
}
