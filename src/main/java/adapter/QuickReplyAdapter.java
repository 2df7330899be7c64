/*
 * Gives UsefulExpressionsAdapter a setOnItemClickListener name; the listener goes to every
 * expression's text view and the strip is rebound.
 */
package adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The useful-expressions strip of the auth chat input. */
public class QuickReplyAdapter extends UsefulExpressionsAdapter {

    public QuickReplyAdapter(List<String> expressions, Context context) {
        super(expressions, context);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }
}
