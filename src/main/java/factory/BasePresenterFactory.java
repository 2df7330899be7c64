/*
 * Holds a presenter given at construction; subclasses build presenters from a container view and
 * option arguments.
 */
package factory;

import contract.ContractView;
import options.PresenterOptions;

public abstract class BasePresenterFactory<P> {
    public final P presenter;

    public BasePresenterFactory(P presenter) {
        this.presenter = presenter;
    }

    public abstract P createPresenter(ContractView container, PresenterOptions.Args args);
}
