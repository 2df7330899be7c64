package app.popup;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

/**
 * Tells the user why a family can't be joined yet (level or count limit), with the family's
 * avatar as icon; it may be closed by touching outside.
 */
public class JoinFamilyLimitDialog extends PopupDialog {

    public JoinFamilyLimitDialog(Context context, TipPopup popup) {
        super(context, popup, R.layout.dialog_join_family_limit);
        setCanceledOnTouchOutside(true);
    }
}
