package app.popup;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

/**
 * An interaction alert: the description is shown in place of the content when there is one, and
 * only the button closes it.
 */
public class InterActionAlertDialog extends InterActionDialog {

    public InterActionAlertDialog(Context context, InterAction interaction) {
        super(context, interaction);
        if (!TextUtils.isEmpty(interaction.getDescribe())) {
            setText(R.id.tv_content, interaction.getDescribe());
        }
        setCanceledOnTouchOutside(false);
    }
}
