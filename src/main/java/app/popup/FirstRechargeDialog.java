package app.popup;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

/**
 * The first-recharge offer: a PopupDialog with the offer picture across its top; its buttons
 * usually lead to the recharge page.
 */
public class FirstRechargeDialog extends PopupDialog {

    public FirstRechargeDialog(Context context, TipPopup popup) {
        super(context, popup, R.layout.dialog_first_recharge);
    }
}
