package callholder;

import app.calldialog.CallDialogPresenter;

/** The presenter of the call now in progress, or null between calls. */
public final class CallDialogHolder {
    public static volatile CallDialogPresenter callDialogPresenter;

    private CallDialogHolder() {
    }
}
