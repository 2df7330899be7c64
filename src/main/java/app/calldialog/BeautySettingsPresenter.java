/*
 * Keeps three beauty-filter levels in fields and in SPManager preferences, and lets a BeautyView
 * pick one by index and change it. The constructor loads the stored levels. selectSetting records
 * the index and pushes that setting's value to the view. applyValue stores a new value for the
 * selected setting and then hands all three levels to the view. The order of settingNames fixes
 * the index mapping: 0 is smoothness, 1 is lightening, 2 is redness.
 */
package app.calldialog;

import app.image.BasePresenter;

import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseView;

import app.view.BeautyView;

//美颜设置
public class BeautySettingsPresenter extends BasePresenter {
    private BeautyView view;
    private int lighteningValue,smoothnessValue,rednessValue;//美白 平滑 红润
    /**
     * Starts at 0, so applyValue before any selectSetting changes smoothness.
     */
    private int selectedIndex = 0;
    private List<String> settingNames;
    public BeautySettingsPresenter(BeautyView view)
    {
        this.view = view;
        settingNames = new ArrayList<String>();
        initSettingNames();
        lighteningValue = readLightening();
        smoothnessValue = readSmoothness();
        rednessValue = readRedness();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void initSettingNames() {
        settingNames.add("smoothness");
        settingNames.add("lightening");
        settingNames.add("redness");
    }

    public String getSettingName(int index) {
        return settingNames.get(index);
    }

    /**
     * An index outside 0 to 2 is stored in selectedIndex before getSettingName throws
     * IndexOutOfBoundsException.
     */
    public void selectSetting(int index) {
        selectedIndex = index;
        String name = getSettingName(index);
        float value = 0;
        if ("smoothness".equals(name)) {
            value = smoothnessValue;
        } else if ("lightening".equals(name)) {
            value = lighteningValue;
        } else if ("redness".equals(name)) {
            value = rednessValue;
        }
        // 设置当前值
        view.setBeautyValue(value);
    }

    /**
     * Writes the preference before the field, then gives the view all three levels, not just the
     * changed one.
     */
    public void applyValue(int value) {
        String name = getSettingName(selectedIndex);
        if ("smoothness".equals(name)) {
            setSmoothness(value);
        } else if ("lightening".equals(name)) {
            setLightening(value);
        } else if ("redness".equals(name)) {
            setRedness(value);
        }
        view.saveBeautySettings(lighteningValue, smoothnessValue, rednessValue);
    }

    public int readSmoothness() {
        // Keys and defaults (100, 100, 50) match those CallDialogPresenter reads, so both see the
        // same stored levels.
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    public int readLightening() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int readRedness() {
        return SPManager.getInstance().getInt("redness", 50);
    }


    public void setSmoothness(int smoothness) {
        SPManager.getInstance().putInt("smoothness", smoothness);
        this.smoothnessValue = smoothness;
    }

    public void setLightening(int lightening) {
        SPManager.getInstance().putInt("lightening", lightening);
        this.lighteningValue = lightening;
    }

    public void setRedness(int redness) {
        SPManager.getInstance().putInt("redness", redness);
        this.rednessValue = redness;
    }

    public List<String> getSettingNames() {
        return settingNames;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
