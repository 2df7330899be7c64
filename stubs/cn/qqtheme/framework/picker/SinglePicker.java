// Stand-in for the AndroidPicker library's single-column picker: a bottom dialog with a wheel of the items and cancel/submit buttons.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fresh bottom dialog on each show, with cancel and OK buttons, an optional top line, a
 * wheel of the items' strings and a divider, and does nothing for an empty list; OK passes the
 * wheel's index and item to the listener. The wheel here is the platform NumberPicker, and there
 * is no title between the buttons, where the library draws its own wheel view under a title bar.
 */
public class SinglePicker<T> {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private float lineSpaceMultiplier = 2.0f;
    private int dividerColor = 0xFFE0E0E0;
    private int cancelTextColor = Color.BLACK;
    private boolean cancelVisible = true;
    private int submitTextColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private boolean topLineVisible;
    private int topLineColor = 0xFFE0E0E0;
    private OnItemPickListener<T> listener;
    private Dialog dialog;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        if (items.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(cancelTextColor);
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);
        Button submit = new Button(activity);
        submit.setText(android.R.string.ok);
        submit.setTextColor(submitTextColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, labels.length - 1)));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(textColor);
        // The wheel is three rows of 16 dp times the multiplier: with the default 2.0 at density
        // 3, a row is 96 px and the wheel 288 px. The library uses the multiplier for its own
        // wheel's line spacing instead.
        int rowHeight = Math.round(16 * lineSpaceMultiplier * activity.getResources().getDisplayMetrics().density);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * 3));
        View divider = new View(activity);
        divider.setBackgroundColor(dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            selectedIndex = wheel.getValue();
            if (listener != null) {
                listener.onItemPicked(selectedIndex, items.get(selectedIndex));
            }
        });
        dialog.show();
    }
}
