/*
 * Lists three coroutine states: suspended, undecided and resumed.
 */
package app.coroutine;

/**
 *  协程状态
 */
public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED,

}
