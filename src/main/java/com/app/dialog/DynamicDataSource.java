/*
 * A configurable dialog base. The constructor picks the style and stores the size and dim values.
 * getWindowParams lays those values over the params BaseDialog supplies. onCreateContent runs four
 * empty setup hooks in a fixed order for subclasses to override. The other public methods forward
 * click and visibility wiring to BaseDialog helpers, and the Function1 overload of bindClick wraps
 * the Kotlin lambda in an OnClickListener.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.image.BasePresenter;

import com.app.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A BaseDialog sized at construction: style (0: the app's dialog style), dimAmount in percent
 * (-1 or 0 leaves the style's dim), width and height (-1 fill, -2 wrap, 0 the layout's own).
 * Its presenter comes from createPresenter(); initViews/onInitViews, bindListeners/bindEvents
 * and initListeners set it up when it is first shown.
 */
public class DynamicDataSource extends BaseDialog {
    private final int dimAmount;
    private final int width;
    private final int height;

    public DynamicDataSource(Context context) {
        // Defaults are the app's dialog style, a dim of -1 (the style's dim is kept) and width and
        // height 0 (the layout's own size).
        this(context, 0, -1, 0, 0);
    }

    public DynamicDataSource(Context context, int style, int dimAmount, int width, int height) {
        super(context, style == 0 ? R.style.base_dialog : style);
        this.dimAmount = dimAmount;
        this.width = width;
        this.height = height;
    }

    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        // Delegates to createPresenter on every call, and the default createPresenter returns
        // null.
        return createPresenter();
    }

    public void initViews() {
    }

    public void onInitViews() {
    }

    public void bindListeners() {
    }

    public void bindEvents() {
    }

    @Override
    public void onCreateContent() {
        initViews();
        onInitViews();
        bindListeners();
        bindEvents();
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = super.getWindowParams();
        // A value of 0 keeps what super.getWindowParams() set, while -1 and -2 pass through as the
        // MATCH_PARENT and WRAP_CONTENT layout constants.
        if (width != 0) {
            params.width = width;
        }
        if (height != 0) {
            params.height = height;
        }
        // Converts a percent to a fraction, so a dimAmount of 60 gives 0.6f; values of 0 or below
        // leave the dim untouched.
        if (dimAmount > 0) {
            params.dimAmount = dimAmount / 100f;
        }
        return params;
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        bindClickListener(view, listener);
    }

    public void setClickListenerById(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    public void applyVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public void setVisibilityById(int id, int visibility) {
        setViewVisibility(id, visibility);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        bindClickListener(view, listener);
    }

    public void bindClick(int id, Function1<View, Unit> action) {
        setOnClickListener(id, action);
    }

    public void bindClick(final View view, final Function1<View, Unit> action) {
        bindClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(v);
            }
        });
    }
}
