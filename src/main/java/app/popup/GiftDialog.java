package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

/**
 * The result of an interaction that brought the user something: title, content and the count
 * received, shown as "×n" when above zero.
 */
public class GiftDialog extends InterActionDialog {

    public GiftDialog(Context context, InterAction interaction) {
        super(context, interaction);
        TextView numView = findViewById(R.id.tv_num);
        if (interaction.getNum() > 0) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(getContext().getString(R.string.popup_gift_num, interaction.getNum()));
        }
        confirmView.setText(R.string.popup_gift_accept);
    }
}
