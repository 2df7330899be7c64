/*
 * Bottom sheet that shares an item, named by id and type, to an outside app or the clipboard.
 * Tapping a channel calls share, which asks the server through load for that channel's text and
 * link and passes a successful reply to send. load toasts null or failed replies, so callbacks
 * only see success. send copies to the clipboard or starts the chosen app with a text intent.
 * Subclasses use the protected constructor with their own layout.
 */
package invite.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;

/**
 * Bottom sheet of share targets: in-app friends (with a ShareParam), WeChat, QQ and copy link.
 * An outside target first asks the server for the share text and link of the item, then hands
 * them to the target app; copy puts them on the clipboard.
 */
public class ShareDialog extends BaseDialog {
    static final String WECHAT = "weixin";
    static final String QQ = "qq";
    static final String COPY = "copy";

    protected final Activity activity;
    private final String id;
    private final String type;

    /**
     * Makes the friend target visible; a tap on it dismisses the sheet and then hands param to the
     * router's showShare.
     */
    public ShareDialog(Activity activity, final ShareParam param) {
        this(activity, param.getId(), param.getType(), R.layout.dialog_share);
        View friend = findViewById(R.id.tv_share_friend);
        friend.setVisibility(View.VISIBLE);
        friend.setOnClickListener(v -> {
            dismiss();
            ServiceLocator.getRouter().showShare(param);
        });
    }

    protected ShareDialog(Activity activity, String id, String type, int layoutId) {
        super(activity, R.style.base_dialog);
        this.activity = activity;
        this.id = id;
        this.type = type;
        setContentView(layoutId);
        // Stretches the window to full width and pins it to the bottom. Each layout passed in
        // needs tv_share_wechat, tv_share_qq, tv_share_copy and tv_cancel, because their listeners
        // are set without a null check.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        findViewById(R.id.tv_share_wechat).setOnClickListener(v -> share(WECHAT));
        findViewById(R.id.tv_share_qq).setOnClickListener(v -> share(QQ));
        findViewById(R.id.tv_share_copy).setOnClickListener(v -> share(COPY));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    protected void load(String channel, final RequestDataCallback<InviteShareP> callback) {
        ServiceLocator.getApiService().fetchInviteShare(id, channel, type, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP share) {
                if (share == null) {
                    showToast(getContext().getString(R.string.share_failed));
                } else if (!share.isSuccess()) {
                    showToast(share.getError_reason());
                } else {
                    callback.dataCallback(share);
                }
            }
        });
    }

    /**
     * Fetches on every tap with the tapped channel, then sends the reply on that same channel.
     */
    private void share(final String channel) {
        load(channel, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP share) {
                send(channel, share);
            }
        });
    }

    void send(String channel, InviteShareP share) {
        // Title and url on two lines, or the url alone when the title is empty: title "Join me"
        // and url "u" give "Join me\nu".
        String text = TextUtils.isEmpty(share.getTitle()) ? share.getUrl() : share.getTitle() + "\n" + share.getUrl();
        if (COPY.equals(channel)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
            showToast(getContext().getString(R.string.share_copied));
            dismiss();
            return;
        }
        // The intent is limited to the QQ package for the QQ channel and to the other package for
        // any other channel. When resolveActivity returns null no app can take it, so a toast
        // names the missing app and the sheet stays open.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(QQ.equals(channel) ? "com.tencent.mobileqq" : "com.tencent.mm");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            showToast(getContext().getString(QQ.equals(channel) ? R.string.share_no_qq : R.string.share_no_wechat));
            return;
        }
        activity.startActivity(intent);
        dismiss();
    }
}
