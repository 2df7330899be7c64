/*
 * Builds a full-screen tip dialog from a TipPopup whose buttons, title and content fill a fixed
 * layout. setupViews runs once from the constructor. When the popup's direction is "horizontal" it
 * uses the second pair of button views, otherwise the first pair. A button with a positive timeout
 * starts disabled and counts down on one shared Timer, with each tick posted back to the view's
 * thread. Every click goes through one listener that offers the URL to the ActionListener, routes
 * it otherwise, then dismisses. dismiss notifies the listener and cancels the Timer.
 */
package app.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.api.ServiceLocator;
import app.listener.ActionListener;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.util.SPManager;
import com.cody.view.SpanTextView;
import com.bravatro.kiwi.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FastDialog extends BaseDialog {

    AnsenTextView cancelButton;
    AnsenTextView confirmButton;

    AnsenTextView cancelButtonTwo;
    AnsenTextView confirmButtonTwo;
    SpanTextView contentView;
    SpanTextView titleView;
    ImageView closeButton;
    List<Button> buttons;
    private Timer countdownTimer;
    private int countdown = 0;
    ActionListener listener;
    /**
     * Shared by every bound button and the close icon. The tag holds the button's client URL and
     * is read as a String. A view without a tag, or with an empty URL, skips routing, but every
     * click still ends in dismiss.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (null != tag) {
                String url = (String) tag;
                if (!TextUtils.isEmpty(url)) {
                    // A listener returning true from handleClick takes over the URL, so the router
                    // is not called. With no listener the URL always goes to the router.
                    if (listener == null || !listener.handleClick(tag)) {
                        // 点击按钮
                        ServiceLocator.getRouter().openClientUrl(url);
                    }
                }
            }
            dismiss();
        }
    };

    public FastDialog(@NonNull Context context, TipPopup data) {
        super(context, R.style.base_dialog);
        setupViews(context, data);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The tag set here is what the click listener later routes. With timeout 5 and content "OK",
     * the label starts as "OK(5)" and the button stays selected and disabled until the countdown
     * re-enables it. With timeout 0 or less the plain content is shown and the button is clickable
     * at once.
     */
    private void bindButton(AnsenTextView button, Button bean) {
        if(button == null)
            return;

        button.setTag(bean.getClient_url());
        if (bean.getTimeout() > 0) {
            button.setText(String.format("%s(%d)", bean.getContent(), bean.getTimeout()));
            startCountdown(button, bean.getContent(), bean.getTimeout());
            button.setSelected(true);
            button.setEnabled(false);
        } else {
            button.setText(bean.getContent());
        }


        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(clickListener);
    }

    private void setupViews(@NonNull Context context, TipPopup data) {
        buttons = data.getButtons();
        // With no buttons the method returns before setContentView, so no layout is shown and
        // every view field stays null.
        if (buttons == null || buttons.isEmpty()) return;
        setContentView(R.layout.dialog_fast_dialog_limit);
        Window window = this.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // 赋值视图
        cancelButton = findViewById(R.id.tv_cancle);
        confirmButton = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        cancelButtonTwo = (com.braletia.shape.AnsenTextView) findViewById(R.id.tv_cancle_two);
        confirmButtonTwo = (com.braletia.shape.AnsenTextView) findViewById(R.id.tv_confirm_two);

        if (TextUtils.equals("horizontal", data.getDirection())) {
            // Each button is matched only by style: BUTTON_CLOSE fills the cancel slot and
            // BUTTON_BACKGROUND fills the confirm slot. Other styles are skipped. If two buttons
            // share a style, the later one overwrites the earlier binding in the same slot.
            for (Button button : buttons) {
                if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                    //左侧文字按钮
                    bindButton(cancelButtonTwo, button);
                } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                    bindButton(confirmButtonTwo, button);
                }
            }
        } else {

            for (Button button : buttons) {
                if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                    //左侧文字按钮
                    bindButton(cancelButton, button);
                } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                    bindButton(confirmButton, button);
                }
            }
        }
        // The close icon uses the same listener, so it also notifies the ActionListener through
        // dismiss.
        closeButton.setOnClickListener(clickListener);
        closeButton.setVisibility(data.isShow_close() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setHtmlText(data.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setHtmlText(data.getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Records per user that the "fast_dialog_remind" scene has been shown. The read first
        // avoids writing when the flag is already true.
        if (TextUtils.equals("fast_dialog_remind", data.getScene()) && !SPManager.getInstance().getUserIdBoolean("fast_dialog_remind", false))
            SPManager.getInstance().putUserIdBoolean("fast_dialog_remind", true);
    }

    /**
     * Each call reports onDismiss(null) to the listener, including dismisses caused by button
     * clicks. The Timer is cancelled and nulled so no pending tick touches the views after
     * closing.
     */
    @Override
    public synchronized void dismiss() {
        if (listener != null)
            listener.onDismiss(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer=null;
        }
        super.dismiss();

    }

    /**
     * 开启倒计时
     *
     * @param textView
     */
    private void startCountdown(AnsenTextView textView, String title, int countdown) {
        if (textView == null)
            return;
        // The Timer is created lazily and shared, so the cancel and confirm countdowns run as
        // separate tasks on one background thread. Each task keeps its own remaining count; the
        // field assigned here is not read by the task.
        this.countdown = countdown;
        if (countdownTimer == null)
            countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            // Initialised from the parameter, which shadows the field of the same name.
            private int remaining = countdown;

            // Runs on the view's thread via post. With countdown 3 the label shows "OK(3)" at
            // about 0.1 s, "OK(2)" at 1.1 s and "OK(1)" at 2.1 s. At 3.1 s remaining is 0, so the
            // label returns to "OK", the button is enabled and the task cancels itself.
            private void tick(AnsenTextView textView, String title) {
                //每次执行减一
                textView.setText(String.format("%s(%d)", title, remaining));
                if (remaining == 0) {
                    textView.setSelected(false);
                    textView.setEnabled(true);
                    textView.setText(title);
                    this.cancel();
                } else {
                    remaining--;
                }
            }

            @Override
            public void run() {
                textView.post(() -> tick(textView, title));
            }
        };
        // The first run comes after 100 ms and later runs every 1000 ms. run only posts to the
        // view, because views must not be touched from the Timer thread.
        countdownTimer.schedule(task, 100, 1000);
    }


}
