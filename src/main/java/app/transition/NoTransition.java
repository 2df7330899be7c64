/*
 * Provides a transition that does nothing: transition always returns false, meaning no transition
 * started. The factory hands back one shared instance, whatever the data source or first-resource
 * flag. The unchecked casts hold because the instance stores no value of R.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition<R> implements Transition2<R> {
    public static final NoTransition<?> noAnimation = new NoTransition<>();
    public static final TransitionFactory<?> noAnimationFactory = new NoTransitionFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) noAnimationFactory;
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @SuppressWarnings("unchecked")
        @Override public Transition2<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition2<R>)noAnimation;
        }
    }
}
