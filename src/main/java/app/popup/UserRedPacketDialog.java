package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ServiceLocator;
import app.router2.HttpApi;
import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.RechargeDialog;

/**
 * A red packet sent by a user: sender, wish and an "open" button. A chat screen that set a
 * listener or callback grabs the packet itself; otherwise the dialog grabs it and shows the
 * amount won. A packet that is no longer unopened shows its message without the button.
 * A packet to send shows a form instead: sending it is a purchase, paid through the products
 * the server answers.
 */
public class UserRedPacketDialog extends BaseDialog {

    public interface OpenListener {
        void onOpen(RedPacket packet);
    }

    public interface Callback {
        void onRedPacketOpened(RedPacket redPacket);
    }

    public interface RedPacketListener extends Callback {
        void onShowMessage(int userId, String nickname, String avatar);
    }

    private RedPacket redPacket;
    private OpenListener openListener;
    private Callback callback;
    private TextView messageView;
    private View openView;
    private boolean opening;
    private boolean sending;

    public UserRedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        this.redPacket = redPacket;
        setCanceledOnTouchOutside(false);
        if (redPacket.isSendRedPacket()) {
            setContentView(R.layout.dialog_send_red_packet);
            findViewById(R.id.tv_send).setOnClickListener(v -> send());
            return;
        }
        setContentView(R.layout.dialog_user_red_packet);
        new ImageLoader(-1).loadImageWithPlaceholder(redPacket.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        ((TextView) findViewById(R.id.tv_nickname)).setText(redPacket.getNickname());
        messageView = findViewById(R.id.tv_message);
        messageView.setText(redPacket.getName());
        openView = findViewById(R.id.iv_open);
        openView.setOnClickListener(v -> open());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        if (redPacket.getStatus() != 0) {
            showResult();
        }
    }

    public UserRedPacketDialog setListener(OpenListener listener) {
        this.openListener = listener;
        return this;
    }

    public UserRedPacketDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void open() {
        if (openListener != null || callback != null) {
            dismiss();
            if (openListener != null) {
                openListener.onOpen(redPacket);
            } else {
                callback.onRedPacketOpened(redPacket);
            }
            return;
        }
        if (opening) {
            return;
        }
        opening = true;
        ServiceLocator.getApiService().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                opening = false;
                if (result == null) {
                    showToast(getContext().getString(R.string.red_packet_open_failed));
                } else if (result.isSuccess()) {
                    redPacket = result;
                    showResult();
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    private void send() {
        String amount = text(R.id.et_amount);
        if (amount.isEmpty()) {
            showToast(R.string.red_packet_amount_empty);
            return;
        }
        if (sending) {
            return;
        }
        sending = true;
        // The packet's chat travels after the declared arguments, so that the paid order reaches its receiver.
        HttpApi.call("ApiService", "sendRedPacket", PaymentsP.class, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP payments) {
                sending = false;
                if (payments == null || !payments.isSuccess()) {
                    showToast(payments == null ? getContext().getString(R.string.red_packet_send_failed) : payments.getError_reason());
                    return;
                }
                dismiss();
                RechargeDialog pay = new RechargeDialog(RuntimeData.getInstance().getCurrentActivity());
                pay.setProducts(payments.getProducts());
                pay.show();
            }
        }, amount, text(R.id.et_coin), text(R.id.et_message), redPacket.getScene(), redPacket.getScene_id());
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void showResult() {
        openView.setVisibility(View.GONE);
        messageView.setText(redPacket.getMessage());
        if (redPacket.getAmount() != null && redPacket.getStatus() == 1) {
            findViewById(R.id.ll_value).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_value)).setText(redPacket.getAmount());
            ((TextView) findViewById(R.id.tv_unit)).setText(redPacket.getUnit_text());
        }
    }
}
