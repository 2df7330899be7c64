// Stand-in for the FaceUnity beauty SDK's control panel: sliders for whitening, smoothing and redness (0-100), kept in the app's preferences, and a compare button.
package com.faceunity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BeautyControlView extends LinearLayout {

    private static final String PREFS = "faceunity_beauty";
    private static final String[] KEYS = {"whitening", "smoothing", "redness"};
    private static final int DEFAULT_LEVEL = 50;

    private final SeekBar[] sliders = new SeekBar[KEYS.length];
    private final Button compareButton;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No slider or compare-button listener is set, so in this stub the levels only reach the
     * preferences, unlike the FaceUnity panel, which applies its settings to the beauty filter.
     */
    public BeautyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        for (int i = 0; i < KEYS.length; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(100);
            addView(sliders[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        compareButton = new Button(context);
        compareButton.setText("\u5bf9\u6bd4");
        addView(compareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the saved levels. */
    public void onResume() {
        SharedPreferences prefs = prefs();
        for (int i = 0; i < KEYS.length; i++) {
            sliders[i].setProgress(prefs.getInt(KEYS[i], DEFAULT_LEVEL));
        }
    }

    /** Keeps the levels shown. */
    public void save() {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putInt(KEYS[i], sliders[i].getProgress());
        }
        editor.apply();
    }

    public void setHideIvCompare(boolean hide) {
        compareButton.setVisibility(hide ? GONE : VISIBLE);
    }
}
