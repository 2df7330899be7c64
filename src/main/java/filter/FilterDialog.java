/*
 * Builds a vertical list of age-range rows in code and marks the row that matches the stored
 * choice. A tap on a row stores that range, closes the dialog and tells the listener.
 */
package filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;

/** The home tab's filter: the age range of the users listed, kept until changed. */
public class FilterDialog extends BaseDialog {
    public static final String KEY_AGE = "yuanfen_filter_age";
    static final String[] AGES = {"不限", "18-25", "26-35", "36-99"};

    public FilterDialog(Context context, ConfirmDialog2.ConfirmDialogListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        // With nothing stored, the first entry is current; a stored value that matches no entry
        // leaves every row unselected.
        String current = SPManager.getInstance().getString(KEY_AGE, AGES[0]);
        for (final String age : AGES) {
            TextView item = new TextView(context);
            item.setText(age);
            item.setGravity(Gravity.CENTER);
            item.setSelected(age.equals(current));
            // Each row gets 12dp of padding above and below, converted to pixels for the screen.
            item.setPadding(0, DisplayHelper.dp2px(12), 0, DisplayHelper.dp2px(12));
            item.setOnClickListener(v -> {
                // Stored before the listener runs, so the choice is already saved when onConfirm
                // gets "age" and the range.
                SPManager.getInstance().putString(KEY_AGE, age);
                dismiss();
                listener.onConfirm("age", age);
            });
            layout.addView(item);
        }
        setContentView(layout);
    }
}
