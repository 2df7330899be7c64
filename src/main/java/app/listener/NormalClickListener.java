/*
 * Adds no behaviour; both constructors pass straight to listener.NormalClickListener.
 */
package app.listener;

public abstract class NormalClickListener extends listener.NormalClickListener {
    public NormalClickListener() {
        super();
    }

    public NormalClickListener(boolean checkRepeat) {
        super(checkRepeat);
    }
}
