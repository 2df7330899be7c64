/*
 * Shows a centred prompt that can't be cancelled, with the opponent's name and avatar, two buttons
 * and a countdown that restarts on every show. setOnceMoreInvite sets the wording and picks which
 * button counts down, and bindFight supplies the opponent. Each button, the close icon and the end
 * of the countdown all lead to dismiss, which stops the timer. Call setOnceMoreInvite and
 * bindFight before show, because the countdown takes the button label and the fight's duration at
 * the moment it starts.
 */
package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;

import k.i.w.i.m.live.R;

/**
 * After a PK: one more round with the same opponent. Either the opponent asks for it
 * (onceMoreInvite: accept or refuse; no answer in time refuses) or this anchor is offered to ask
 * (accept asks, refuse declines; no answer in time is reported as a timeout).
 */
public class InviteAgainDialog extends BaseDialog {
    /**
     * Countdown length in seconds, used when no fight is bound or the fight's duration is zero or
     * negative.
     */
    private static final int DEFAULT_SECONDS = 10;

    public interface InviteAgainListener {
        void onTimeout(LiveFight fight);

        void onRefuse(LiveFight fight);

        void onAccept(LiveFight fight);
    }

    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private final TextView titleView;
    private final TextView nameView;
    private final ImageView avatarView;
    private final TextView acceptView;
    private final TextView refuseView;
    /**
     * Optional. While it or the fight is null, clicks and timeouts just dismiss without reporting.
     */
    private InviteAgainListener listener;
    /**
     * Set by bindFight. It supplies the opponent shown, the countdown length, and the value passed
     * to every listener call.
     */
    private LiveFight fight;
    /**
     * Chooses both which button shows the countdown and whether running out calls onRefuse (true)
     * or onTimeout (false). It is false until set.
     */
    private boolean onceMoreInvite;
    /**
     * Non-null only while a countdown runs. It is cleared when the count finishes and on dismiss.
     */
    private CountDownTimer timer;

    public InviteAgainDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite_again);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // Back presses and outside touches can't close the dialog, so it ends only through the
        // buttons, the close icon or the countdown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        acceptView = findViewById(R.id.tv_accept);
        refuseView = findViewById(R.id.tv_refuse);
        // One listener serves accept, refuse and the close icon. Any view other than accept, the
        // close icon included, reports a refusal.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && fight != null) {
                    if (v.getId() == R.id.tv_accept) {
                        listener.onAccept(fight);
                    } else {
                        listener.onRefuse(fight);
                    }
                }
                // Dismiss runs even when nothing was reported, which also cancels the countdown.
                dismiss();
            }
        };
        acceptView.setOnClickListener(clickListener);
        refuseView.setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
    }

    public void setOnceMoreInvite(boolean onceMoreInvite) {
        this.onceMoreInvite = onceMoreInvite;
        // A received invite gets accept/refuse wording; an offer to ask gets ask-again/cancel
        // wording.
        titleView.setText(onceMoreInvite ? "对方邀请你再来一局PK" : "是否邀请对方再来一局PK？");
        acceptView.setText(onceMoreInvite ? "接受" : "再来一局");
        refuseView.setText(onceMoreInvite ? "拒绝" : "取消");
    }

    public void bindFight(LiveFight fight) {
        this.fight = fight;
        // fight must not be null here, because its opponent nickname and avatar URL are read at
        // once.
        nameView.setText(fight.getOther_nickname());
        imageLoader.loadImageFromUrl(fight.getOther_avatar_url(), avatarView);
    }

    public void setListener(InviteAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void show() {
        super.show();
        // Example: a fight with duration 15 counts down 15 seconds, while duration 0 or no bound
        // fight gives 10.
        startCountdown(fight != null && fight.getDuration() > 0 ? fight.getDuration() : DEFAULT_SECONDS);
    }

    @Override
    public synchronized void dismiss() {
        // Cancelling before dismissing keeps a pending onFinish from reporting after the dialog is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismiss();
    }

    private void startCountdown(int seconds) {
        // A repeated show restarts the count instead of running two timers at once.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown sits on refuse for a received invite, where running out refuses, and on
        // accept for an offer.
        final TextView counting = onceMoreInvite ? refuseView : acceptView;
        final String label = counting.getText().toString();
        // Ticks every second and shows whole seconds left, rounded down: with 10 seconds, a tick
        // at 9990 ms left shows label(9). The label is captured once, so the suffix never piles
        // up.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counting.setText(String.format("%s(%d)", label, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before dismiss, so dismiss doesn't cancel a timer that has already
                // finished.
                timer = null;
                if (listener != null && fight != null) {
                    if (onceMoreInvite) {
                        listener.onRefuse(fight);
                    } else {
                        listener.onTimeout(fight);
                    }
                }
                dismiss();
            }
        }.start();
    }
}
