package confirm;

/** The answer of an ActionConfirmDialog, with the tag it was shown with. */
public interface ConfirmListener {
    boolean onConfirm(Object extra);

    void onCancel(Object extra);
}
