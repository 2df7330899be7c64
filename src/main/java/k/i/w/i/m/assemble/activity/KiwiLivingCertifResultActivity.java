/*
 * Shows the living-certification result widget with ads off. The back icon asks the widget to
 * close itself instead of finishing the activity. The progress overrides pass showProgress and
 * hideProgress through to the base class, while cancelProgress has an empty body, so calls to it
 * on this screen do nothing.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.livecertifresult.LivecertifResultWidgetKiwi;

import listener.NormalClickListener;

public class KiwiLivingCertifResultActivity extends BaseActivity {

    /**
     * Kept as a field so the back-icon listener can reach the widget.
     */
    public LivecertifResultWidgetKiwi resultWidget;

    @Override
    public void onBeforeCreate(@Nullable Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_living_result);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The null check covers a tap that comes before onCreateWidget has assigned
                // resultWidget; in that case the tap does nothing.
                if (resultWidget != null) {
                    resultWidget.closeWidget();
                }
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        resultWidget = (LivecertifResultWidgetKiwi) findViewById(R.id.widget);
        resultWidget.start(this);
        return resultWidget;
    }

    /**
     * showProgress and hideProgress only forward their arguments to the base class.
     */
    @Override
    public void showProgress(String tips, boolean cancellable, boolean outsideTouchable) {
        super.showProgress(tips, cancellable, outsideTouchable);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * Left empty, so the base cancel behavior does not run for this screen.
     */
    @Override
    public void cancelProgress() {
    }
}
