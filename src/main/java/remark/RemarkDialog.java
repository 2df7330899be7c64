/*
 * Adapts two listener interfaces onto the base dialog's single Callback. Each setter wraps its
 * listener so that cancel goes to cancel and a confirmed remark goes to onConfirm or
 * onRemarkSubmit.
 */
package remark;

import android.app.Activity;

import com.app.model.protocol.bean.User;

/**
 * The remark dialog, reporting to either listener shape its callers use.
 */
public class RemarkDialog extends dialog.RemarkDialog {
    public interface RemarkListener {
        void onConfirm(String remark);

        void cancel();
    }

    public interface Listener {
        void onRemarkSubmit(String remark);

        void cancel();
    }

    public RemarkDialog(Activity activity, User user) {
        super(activity, user);
    }

    public void setRemarkListener(final RemarkListener listener) {
        // A null listener is passed on as a null callback rather than wrapped, since the wrapper
        // would call methods on the null listener.
        setCallback(listener == null ? null : new Callback() {
            @Override
            public void cancel() {
                listener.cancel();
            }

            @Override
            public void onRemarkConfirm(String remark) {
                listener.onConfirm(remark);
            }
        });
    }

    public void setListener(final Listener listener) {
        setCallback(listener == null ? null : new Callback() {
            @Override
            public void cancel() {
                listener.cancel();
            }

            @Override
            public void onRemarkConfirm(String remark) {
                listener.onRemarkSubmit(remark);
            }
        });
    }
}
