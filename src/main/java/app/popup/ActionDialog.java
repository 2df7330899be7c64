package app.popup;

import android.content.Context;

import com.app.model.protocol.bean.InterAction;

/**
 * An action notice the user must acknowledge: neither back nor an outside touch closes it.
 */
public class ActionDialog extends InterActionDialog {

    public ActionDialog(Context context, InterAction interaction) {
        super(context, interaction);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
