package app.transition;

import com.bumptech.glide.load.DataSource;

/**
 * A factory that produces a {@link Transition2} based on the data source and
 * the "is first resource" status of the resource.
 */
public interface TransitionFactory<R> {

    /**
     * Returns a transition to apply.
     *
     * @param dataSource The data source the load completed from.
     * @param isFirstResource If the resource was the first resource to be produced for the given
     *                        request.
     */
    Transition2<R> build(DataSource dataSource, boolean isFirstResource);
}
