/*
 * Exposes the COROUTINE_SUSPENDED state constant through a static getter.
 */
package app.coroutine;

public class CoroutineIntrinsicsKt extends CoroutineBase {

    public static final Object getCOROUTINE_SUSPENDED() {
       return CoroutineState.COROUTINE_SUSPENDED;
    }
}
