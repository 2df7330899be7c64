/*
 * Creates a new Presenter for a view container and its arguments on every request. The presenter
 * given to the constructor is handed to the base factory.
 */
package torrara;

import options.PresenterOptions;
import presenters.Presenter;
import factory.BasePresenterFactory;
import contract.ContractView;

public class PresenterFactory extends BasePresenterFactory<Presenter> {
    public PresenterFactory(Presenter presenter) {
        super(presenter);
    }

    @Override
    public Presenter createPresenter(ContractView container, PresenterOptions.Args args) {
        return new Presenter(container, args);
    }
}
