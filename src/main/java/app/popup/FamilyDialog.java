package app.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.R;

/**
 * An invitation into a family: its avatar, name and member count. "Enter" opens the family
 * through the navigator (which asks the server to let the user in); "ignore" only closes.
 */
public class FamilyDialog extends BaseDialog {

    public FamilyDialog(Context context, final Family family) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_family_invite);
        new ImageLoader(-1).loadImageWithPlaceholder(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        ((TextView) findViewById(R.id.tv_title)).setText(family.getName());
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.family_invite_members, family.getUser_num()));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            ServiceLocator.getRouter().showFamily(family);
        });
    }
}
