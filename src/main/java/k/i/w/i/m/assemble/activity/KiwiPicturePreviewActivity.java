/*
 * Hosts the picture preview widget under a dark status bar and starts it with this activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.kiwi.view.PicturePreviewWidget;

import k.i.w.i.m.assemble.R;

public class KiwiPicturePreviewActivity extends BaseActivity {

    public PicturePreviewWidget previewWidget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate, so the value is already in place while the
        // base class's version runs.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_preview);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        previewWidget = findViewById(R.id.preview_widget);
        previewWidget.start(this);
        return previewWidget;
    }
}
