/*
 * Adapts the base remark dialog's Callback to a RemarkListener, passing on both cancel and the
 * confirmed remark.
 */
package popup;

import android.app.Activity;

import com.app.model.protocol.bean.User;

/** The remark editor of a chat partner; the saved remark goes to the RemarkListener. */
public class RemarkDialog extends dialog.RemarkDialog {
    public interface RemarkListener {
        void onRemarkSaved(String remark);

        void cancel();
    }

    public RemarkDialog(Activity activity, User user) {
        super(activity, user);
    }

    public void setListener(final RemarkListener listener) {
        // A null listener clears the callback instead of wrapping null, so the base dialog is left
        // with no callback at all.
        setCallback(listener == null ? null : new Callback() {
            @Override
            public void cancel() {
                listener.cancel();
            }

            @Override
            public void onRemarkConfirm(String remark) {
                listener.onRemarkSaved(remark);
            }
        });
    }
}
