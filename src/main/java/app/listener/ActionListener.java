package app.listener;

/**
 * Told when a button of a popup is clicked (true: the click was handled here, the popup need not
 * act on it) and when the popup goes away.
 */
public interface ActionListener {
    boolean handleClick(Object data);

    void onDismiss(Object data);
}
