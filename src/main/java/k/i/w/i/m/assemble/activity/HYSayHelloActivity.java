/*
 * Hosts the activity_hy_say_hello layout on top of HYSayHelloBaseActivity, starts the layout's
 * CoreWidget, and renders the tips passed to showTip in the tv_tip view.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.app.widget.CoreWidget;
import com.sylevik.sayhello.HYSayHelloBaseActivity;

import k.i.w.i.m.assemble.R;

public class HYSayHelloActivity extends HYSayHelloBaseActivity {

    public TextView tipText;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hy_say_hello);
        // Looked up before the base setup runs, so tipText is already assigned by the time that
        // setup finishes.
        tipText = findViewById(R.id.tv_tip);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void showTip(SpannableString str) {
        // The text is set even when it is null; a null or zero-length value then hides the view,
        // and any other value shows it.
        tipText.setText(str);
        tipText.setVisibility(str == null || str.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
