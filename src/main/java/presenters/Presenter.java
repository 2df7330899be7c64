/*
 * Holds the contract view and the options arguments given at construction; both are final and
 * public.
 */
package presenters;

import contract.ContractView;
import options.PresenterOptions;

public class Presenter {
    public final ContractView view;
    public final PresenterOptions.Args args;

    public Presenter(ContractView view, PresenterOptions.Args args) {
        this.view = view;
        this.args = args;
    }
}
