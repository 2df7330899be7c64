/*
 * Panel for the video-call beauty filter. Tapping a tab selects a setting in
 * BeautySettingsPresenter, which answers through setBeautyValue to move the slider and highlight
 * the tab. Dragging the slider sends the value back through applyValue, and saveBeautySettings
 * passes the three levels to CallWindow for the running camera. Both the content setup and
 * setBeautyValue use the presenter field directly, so getPresenter must have created it before
 * onCreateContent runs.
 */
package app.calldialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.image.BasePresenter;
import app.view.BeautyView;

import com.app.activity.BaseWidget;
import com.app.calldialog.R;

import callholder.CallWindow;

/**
 * Beauty settings: a tab for each setting (smoothness, lightening, redness) and a slider of its
 * level, kept for the video calls, whose camera takes a change at once.
 */
public class BeautySettingsWidget extends BaseWidget implements BeautyView {
    /**
     * The array index is the setting index passed to selectSetting: 0 smoothness, 1 lightening, 2
     * redness.
     */
    private static final int[] TABS = {R.id.tv_smoothness, R.id.tv_lightening, R.id.tv_redness};
    private BeautySettingsPresenter presenter;
    private SeekBar valueBar;

    public BeautySettingsWidget(Context context) {
        super(context);
    }

    public BeautySettingsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautySettingsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BeautySettingsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_beauty_settings);
        valueBar = findViewById(R.id.sb_value);
        for (int i = 0; i < TABS.length; i++) {
            // A final copy of the loop index for each tab's listener.
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(v -> presenter.selectSetting(index));
        }
        valueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags apply a value; the setProgress in setBeautyValue also fires this
                // callback and would otherwise send the same value straight back.
                if (fromUser) {
                    presenter.applyValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Opens on the first tab so the slider shows a real value from the start.
        presenter.selectSetting(0);
    }

    @Override
    public void setBeautyValue(float value) {
        // The fractional part is dropped: 42.7 shows as 42.
        valueBar.setProgress((int) value);
        for (int i = 0; i < TABS.length; i++) {
            // Exactly one tab is highlighted, the one the presenter reports as selected.
            findViewById(TABS[i]).setSelected(i == presenter.getSelectedIndex());
        }
    }

    @Override
    public void saveBeautySettings(int lightening, int smoothness, int redness) {
        // Note the order of arguments here: lightening, smoothness, redness, not the order of the
        // tabs.
        CallWindow.getInstance().setBeautyOptions(lightening, smoothness, redness);
    }
}
