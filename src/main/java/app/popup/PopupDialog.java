package app.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ServiceLocator;
import app.image.ImageLoader;
import app.listener.ActionListener;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

import java.util.List;

/**
 * Shows a server TipPopup: title, content, optional icon and its buttons, laid out in a row when
 * the direction is "horizontal". A button's client URL goes to the listener first and is opened
 * only when the listener does not handle it; every button closes the dialog.
 */
public class PopupDialog extends BaseDialog {
    protected final TipPopup popup;
    private ActionListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && (listener == null || !listener.handleClick(url))) {
                ServiceLocator.getRouter().openClientUrl(url);
            }
            dismiss();
        }
    };

    public PopupDialog(Context context, TipPopup popup) {
        this(context, popup, R.layout.dialog_popup);
    }

    protected PopupDialog(Context context, TipPopup popup, int layoutId) {
        super(context, R.style.base_dialog);
        this.popup = popup;
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
        setHtml(R.id.tv_title, popup.getTitle());
        setHtml(R.id.tv_content, popup.getContent());
        ImageView icon = findViewById(R.id.iv_icon);
        if (icon != null && !TextUtils.isEmpty(popup.getIcon())) {
            icon.setVisibility(View.VISIBLE);
            new ImageLoader(-1).loadImageWithPlaceholder(popup.getIcon(), icon, R.mipmap.icon_default_avatar);
        }
        View close = findViewById(R.id.iv_close);
        close.setVisibility(popup.isShow_close() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());
        LinearLayout box = findViewById(R.id.ll_buttons);
        boolean horizontal = TextUtils.equals("horizontal", popup.getDirection());
        box.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        List<Button> buttons = popup.getButtons();
        if (buttons != null) {
            for (Button button : buttons) {
                addButton(box, button, horizontal);
            }
        }
    }

    private void setHtml(int id, String html) {
        HtmlText view = findViewById(id);
        view.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        view.setHtmlText(html);
    }

    private void addButton(LinearLayout box, Button bean, boolean horizontal) {
        TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_popup_button, box, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (horizontal) {
            lp.width = 0;
            lp.weight = 1;
        }
        button.setText(bean.getContent());
        button.setTag(bean.getClient_url());
        button.setSelected(!TextUtils.equals(bean.getStyle(), TipPopup.BUTTON_BACKGROUND));
        button.setOnClickListener(clickListener);
        box.addView(button, lp);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(null);
        }
        super.dismiss();
    }
}
