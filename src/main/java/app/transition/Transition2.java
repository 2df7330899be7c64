package app.transition;

/**
 * A transition applied to a resource through a {@link ViewAdapter}.
 *
 * @param <R> The type of the resource that will be transitioned in.
 */
public interface Transition2<R> {
    /**
     * Adapter handed to a transition for its view interactions.
     */
    interface ViewAdapter {}

    /**
     * Called to apply the transition to the given resource.
     *
     * @param current The resource to transition.
     * @param adapter An adapter for applying a transition to the view.
     * @return {@code true} if transition has started.
     */
    boolean transition(R current, ViewAdapter adapter);
}
