/*
 * Shows a centred prompt for one incoming PK invite and reports the user's answer through
 * InviteConfirmListener. The caller sets a listener, binds a LiveFight, then calls show. show
 * starts a countdown from the fight's duration. Its ticks relabel the refuse button, and its
 * finish reports a timeout and closes the prompt. Once a listener and a fight are set, each button
 * reports to the listener and dismisses. dismiss cancels the timer so it cannot fire after the
 * prompt has closed.
 */
package k.i.w.i.m.live.dialog.pk_invite;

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

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LiveFight;
import com.app.util.MLog;

import k.i.w.i.m.live.R;

public class LiveInviteConfirmDialog extends BaseDialog {

    public InviteConfirmListener listener;
    public LiveFight fight;
    public ImageLoader avatarLoader;
    /**
     * Built only by startCountdown, started by show and cleared to null by dismiss. Null means no
     * countdown is pending.
     */
    public CountDownTimer countDownTimer;

    public TextView acceptButton;
    public TextView refuseButton;
    public TextView nameView;
    public AnsenImageView avatarView;
    public ImageView closeView;

    public LiveInviteConfirmDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite_confirm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.dimAmount = 0.0f;
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        // Back and outside touches do nothing, so the prompt closes only through a button, the
        // timer or an explicit dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        acceptButton = findViewById(R.id.tv_accept);
        refuseButton = findViewById(R.id.tv_refuse);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        closeView = findViewById(R.id.iv_close);

        acceptButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        // Cancelling before closing stops a pending onFinish from calling onTimeout for a prompt
        // the user already answered.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        // The fight must be bound before show for a countdown to start. A duration of zero or less
        // creates no timer here, but one made earlier by a direct startCountdown call is still
        // started below.
        if (fight != null && fight.getDuration() > 0) {
            startCountdown(fight.getDuration());
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void startCountdown(final int second) {
        // Any earlier timer is dropped so two countdowns never write to the refuse button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Seconds become milliseconds with a one-second tick. For 10 seconds that is 10000 ms, and
        // 9400 ms left shows as 9 after integer division. The timer is only built here; show
        // starts it.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {

            // Shows the remaining seconds on the refuse button.
            @Override
            public void onTick(long millisUntilFinished) {
                if (refuseButton != null) {
                    refuseButton.setText(String.format("拒绝(%d)", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // A timeout is reported only when a listener is set, but the prompt closes either
                // way.
                if (listener != null) {
                    MLog.d("mira", " onFinish " + fight.getFight_id());
                    listener.onTimeout(fight);
                }
                dismiss();
            }
        };
    }

    public void setListener(InviteConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Call after construction with a non-null fight, because its nickname and avatar URL are read
     * at once. Each bind builds a new loader with the default avatar resource.
     */
    public void bindFight(LiveFight fight) {
        this.fight = fight;
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        nameView.setText(this.fight.getOther_nickname());
        avatarLoader.loadImageFromUrl(this.fight.getOther_avatar_url(), avatarView);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Until both a listener and a fight are set, a click neither reports nor closes the
            // prompt.
            if (listener != null && fight != null) {
                if (id == R.id.tv_accept) {
                    listener.onAccept(fight);
                } else if (id == R.id.tv_refuse) {
                    listener.onRefuse(fight);
                } else if (id == R.id.iv_close) {
                    // The close button counts as a refusal.
                    listener.onRefuse(fight);
                }
                dismiss();
            }
        }
    };

    /**
     * A button click dismisses the prompt and so cancels the countdown. An accept or refuse is
     * therefore never followed by a timeout from the same countdown.
     */
    public interface InviteConfirmListener {
        void onRefuse(LiveFight fight);

        void onAccept(LiveFight fight);

        void onTimeout(LiveFight fight);
    }
}
