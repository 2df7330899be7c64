package app.action;

/**
 * A page's url action: shouldHandle(data) is true when the url was taken here; onUrlIgnored when
 * the page closed without one.
 */
public interface ActionListener extends listener.ActionListener {
    boolean shouldHandle(Object data);

    void onUrlIgnored(Object data);

    @Override
    default boolean onAction(Object data) {
        return shouldHandle(data);
    }

    @Override
    default void onCancel(Object data) {
        onUrlIgnored(data);
    }
}
