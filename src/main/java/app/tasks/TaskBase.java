/*
 * Abstract base class with no members, so it declares nothing for subclasses to implement.
 */
package app.tasks;

public abstract class TaskBase {
}
