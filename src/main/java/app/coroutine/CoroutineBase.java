/*
 * Empty abstract base type with no fields, methods or behavior.
 */
package app.coroutine;

public abstract class CoroutineBase {
}
