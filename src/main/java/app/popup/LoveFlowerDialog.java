/*
 * Shows a dialog with two avatars, an HTML title, plain content and up to two action buttons, all
 * taken from a TipPopup. A single button goes to the centre slot. With two or more buttons, the
 * first two fill the cancel and confirm slots and the rest are ignored. The close icon only
 * dismisses. A button click dismisses and then opens the button's client URL through the router.
 * Touching outside also closes the dialog.
 */
package app.popup;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.ServiceLocator;
import app.image.ImageLoader;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

import java.util.List;

public class LoveFlowerDialog extends BaseDialog {

    TextView cancelButton;
    TextView confirmButton;
    TextView centerButton;
    ImageLoader imageLoader = null;
    /**
     * Views are told apart by id. Button ids dismiss first and then route the String tag that
     * bindButton stored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_confirm || v.getId() == R.id.tv_cancel || v.getId() == R.id.tv_center) {
                dismiss();
                Object tag = v.getTag();
                ServiceLocator.getRouter().openClientUrl((String) tag);
            }
        }
    };
    private TextView titleView;
    private TextView contentView;

    /**
     * Uses the base_dialog theme.
     */
    public LoveFlowerDialog(@NonNull Context context, TipPopup data) {
        this(context, R.style.base_dialog, data);
    }

    /**
     * BUTTON_NO_BACKGROUND selects the view and BUTTON_BACKGROUND deselects it. Any other style
     * leaves the selected state as the layout defines it.
     */
    private void bindButton(TextView button, Button bean) {
        if(button == null)
            return;

        button.setTag(bean.getClient_url());
        button.setText(bean.getContent());

        if (TextUtils.equals(bean.getStyle(), TipPopup.BUTTON_NO_BACKGROUND)) {
            button.setSelected(true);
        } else if (TextUtils.equals(bean.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
            button.setSelected(false);
        }

        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(clickListener);
    }

    public LoveFlowerDialog(@NonNull Context context, int themeResId, TipPopup tipPopup) {
        super(context, themeResId);
        setContentView(R.layout.dialog_love_flower);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        imageLoader = new ImageLoader(-1);
        ImageView ivOne = (ImageView) findViewById(R.id.iv_avatar_one);
        ImageView ivTwo = (ImageView) findViewById(R.id.iv_avatar_two);

        // icon1 loads into the first avatar and icon into the second. Both fall back to the
        // default avatar image.
        imageLoader.loadImageWithPlaceholder(tipPopup.getIcon1(), ivOne, R.mipmap.icon_default_avatar);
        imageLoader.loadImageWithPlaceholder(tipPopup.getIcon(), ivTwo, R.mipmap.icon_default_avatar);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(tipPopup.getTitle()));


        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(tipPopup.getContent());
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        List<Button> buttons = tipPopup.getButtons();
        // With a null or empty button list the button views are never looked up, so the layout's
        // own visibility for them applies.
        if (buttons != null && buttons.size() > 0) {
            cancelButton = findViewById(R.id.tv_cancel);
            confirmButton = findViewById(R.id.tv_confirm);
            centerButton = findViewById(R.id.tv_center);
            if (buttons.size() == 1) {
                bindButton(centerButton, buttons.get(0));
            } else {
                // INVISIBLE rather than GONE keeps the centre slot's space, so the two side
                // buttons keep their layout positions.
                centerButton.setVisibility(View.INVISIBLE);
                bindButton(cancelButton, buttons.get(0));
                bindButton(confirmButton, buttons.get(1));
            }
        }
    }

}
