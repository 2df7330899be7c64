package callback;

/**
 * A popup's answer: onConfirm with the clicked button's value (true when handled), onCancel when
 * it is closed.
 */
public interface PopupCallback extends app.listener.ActionListener {
    boolean onConfirm(Object value);

    void onCancel(Object value);

    @Override
    default boolean handleClick(Object data) {
        return onConfirm(data);
    }

    @Override
    default void onDismiss(Object data) {
        onCancel(data);
    }
}
