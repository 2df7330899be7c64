/*
 * Builds a full-width exit confirmation dialog with exit, follow-and-exit and cancel buttons, and
 * hides the follow button when the given room is already followed. A single click listener sends
 * each button to the matching ExitListener method, if a listener has been set, and then dismisses
 * the dialog. Callers set the listener and may change texts and colours after construction; each
 * setter skips its view if it was not found.
 */
package app.live.room;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;

import k.i.w.i.m.live.R;

public class ExitDialog extends BaseDialog {
    public TextView contentView;
    public TextView exitView;
    public TextView cancelView;

    /**
     * A null room is accepted and leaves the follow button and its divider visible.
     */
    public ExitDialog(Context context, Room room) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_exit_live_kiwi);

        // Window attributes are changed after setContentView so the dialog spans the screen width
        // and wraps its content height.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentView = findViewById(R.id.tv_content);
        exitView = findViewById(R.id.tv_exit);
        cancelView = findViewById(R.id.tv_cancel_exit);
        if (room != null && room.isFollowing()) {
            findViewById(R.id.tv_follow_exit).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            contentView.setText("确定要退出吗？\n要不再看一会儿吧！");
        }
        // Field initialisers run before this constructor body, so clickListener is already
        // non-null here even though it is declared further down.
        findViewById(R.id.tv_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_follow_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_exit).setOnClickListener(clickListener);
    }

    /**
     * The argument goes straight to setTextColor, so it must be a colour value, not a resource id.
     */
    public void setCancelTextColor(int colorId){
        if (cancelView != null) {
            cancelView.setTextColor(colorId);
        }
    }
    public void setExitTextColor(int colorId){
        if (exitView != null) {
            exitView.setTextColor(colorId);
        }
    }

    public void setContentText(String content){
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setExitText(String exitText){
        if (exitView != null) {
            exitView.setText(exitText);
        }
    }

    public void setCancelText(String content){
        if (cancelView != null) {
            cancelView.setText(content);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_exit) {
                if (listener != null) {
                    listener.onExit();
                }
            } else if (view.getId() == R.id.tv_follow_exit) {
                if (listener != null) {
                    listener.onFollowExit();
                }
            } else if (view.getId() == R.id.tv_cancel_exit) {
                if (listener != null) {
                    listener.onCancelExit();
                }
            }
            // Every click handled here dismisses the dialog, including when no listener is set.
            dismiss();
        }
    };

    public ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * 设置关注按钮可见性*/
    public void setFollowVisible(boolean isVisible){
        if(isVisible){
            findViewById(R.id.tv_follow_exit).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_follow_exit).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        }

    }

    /**
     * onFollowExit defaults to a no-op, so implementers only need to provide onExit and
     * onCancelExit.
     */
    public interface ExitListener {
        void onExit();
        default void onFollowExit() { }
        void onCancelExit();
    }
}
