/*
 * Producer side of a Task: it holds one hideGiftView.TaskImpl, hands it out through getTask, and
 * completes it through setResult or setException.
 */
package app.tasks;

public class TaskCompletionSource<TResult> {
  public final hideGiftView.TaskImpl<TResult> task = new hideGiftView.TaskImpl<>();

  public Task<TResult> getTask() {
    return this.task;
  }

  public void setException(Exception exception) {
    this.task.setException(exception);
  }

  public void setResult(TResult result) {
    this.task.setResult(result);
  }
}
