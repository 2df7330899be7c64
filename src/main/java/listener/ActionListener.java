package listener;

/**
 * An action reported by a page or dialog: onAction with its data (true when handled), onCancel
 * when it is closed without one.
 */
public interface ActionListener extends app.listener.ActionListener {
    boolean onAction(Object data);

    void onCancel(Object data);

    @Override
    default boolean handleClick(Object data) {
        return onAction(data);
    }

    @Override
    default void onDismiss(Object data) {
        onCancel(data);
    }
}
