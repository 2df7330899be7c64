/*
 * The base for every screen. The handed-over object is parsed before any hook runs, and an
 * optional presenter is attached before the content is built. The EventBus registration comes
 * after onCreateContent, so the layout exists when events arrive. Title bar views are looked up by
 * id lazily, and every title helper rebinds first, so those helpers work after the layout is set.
 * Lifecycle calls are forwarded to coreWidget, and onDestroy releases the bus, the widget and the
 * presenter in that order.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.base.R;
import com.app.controller.AppController;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.CustomBus;
import com.app.widget.CoreWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen template. onCreate runs onBeforeCreate, onCreateContent (the subclass sets its
 * layout, then calls super to bind the title bar), onCreateWidget (which starts the screen's
 * widget), addViewAction and onAfterCreate. The widget follows the activity's lifecycle, and
 * events posted on the EventBus arrive in customBus.
 */
public class BaseActivity extends SimpleCoreActivity implements BaseView {
    /**
     * Key of the string extra that getParamStr reads and setResult(String) writes.
     */
    public static final String PARAM_STR = "str";

    public TextView btnLeft;
    public TextView btnRight;
    public TextView txtTitle;
    public ImageView ivLeft;
    public ImageView ivRight;
    public View viewLeft;
    public View viewRight;
    public View layoutTitle;
    /**
     * Computed at construction from the runtime class, so each subclass reports its own simple
     * name.
     */
    public String className = getClass().getSimpleName();
    public boolean showLocationRequest = false;
    /**
     * Null unless onCreateWidget returns a widget. Every forwarding method checks it for null
     * first.
     */
    public CoreWidget coreWidget;

    /**
     * showAd and needStatistical both start true and are only read back through their getters in
     * this class.
     */
    private boolean showAd = true;
    private boolean needStatistical = true;
    private Object param;
    private BasePresenter basePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed straight after super.onCreate and before any hook, so getParam already answers
        // inside onBeforeCreate.
        param = ApiLocator.getAppFacade().parseIntentExtra(getIntent());
        onBeforeCreate(savedInstanceState);
        // getPresenter is asked only once. The presenter kept here is the one that onDestroy later
        // destroys.
        basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.onCreate(this);
        }
        onCreateContent(savedInstanceState);
        // The isRegistered check keeps a second register call from reaching EventBus, which
        // rejects a subscriber registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // customBus drops CustomBus events until this assignment, because it checks coreWidget for
        // null.
        coreWidget = onCreateWidget();
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    public void onBeforeCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // Subclasses set their layout before calling super. If super is called first, no title
        // views are found yet, and later helper calls retry the lookup.
        bindTitleViews();
    }

    public CoreWidget onCreateWidget() {
        return null;
    }

    public void addViewAction() {
    }

    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    /** A CustomBus goes on to the screen's widget, which reads it as one; other events stay here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customBus(Object object) {
        // EventBus delivers this method on the main thread whatever thread posted the event, so
        // the widget can touch views here.
        if (coreWidget != null && object instanceof CustomBus) {
            coreWidget.customBus(object);
        }
    }

    /**
     * Each field is looked up only while it is null. Views a subclass assigned itself are kept,
     * and a lookup that found nothing is retried on the next call.
     */
    private void bindTitleViews() {
        if (layoutTitle == null) layoutTitle = findViewById(R.id.layout_title);
        if (viewLeft == null) viewLeft = findViewById(R.id.view_top_left);
        if (ivLeft == null) ivLeft = findViewById(R.id.iv_top_left);
        if (btnLeft == null) btnLeft = findViewById(R.id.btn_top_left);
        if (txtTitle == null) txtTitle = findViewById(R.id.txt_top_center);
        if (viewRight == null) viewRight = findViewById(R.id.view_top_right);
        if (btnRight == null) btnRight = findViewById(R.id.btn_top_right);
        if (ivRight == null) ivRight = findViewById(R.id.iv_top_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title is set as well as the custom txtTitle, which is also made visible.
        super.setTitle(title);
        bindTitleViews();
        if (txtTitle != null) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        bindTitleViews();
        if (txtTitle != null) {
            txtTitle.setTextColor(color);
        }
    }

    public void setTitleBackgroundColor(int color) {
        bindTitleViews();
        if (layoutTitle != null) {
            layoutTitle.setBackgroundColor(color);
        }
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        bindTitleViews();
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(View.VISIBLE);
        }
        // The click goes to the whole left area when the layout has one, otherwise to the image
        // itself.
        setClick(viewLeft != null ? viewLeft : ivLeft, listener);
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        bindTitleViews();
        if (btnLeft != null) {
            btnLeft.setText(text);
            btnLeft.setVisibility(View.VISIBLE);
        }
        setClick(viewLeft != null ? viewLeft : btnLeft, listener);
    }

    public void setLeftText(int resId, View.OnClickListener listener) {
        setLeftText(getString(resId), listener);
    }

    public void hiddenLeft() {
        bindTitleViews();
        if (viewLeft != null) {
            viewLeft.setVisibility(View.GONE);
        }
    }

    public void hiddenLeftImage() {
        bindTitleViews();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        bindTitleViews();
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
        // viewRight is made visible along with the text, so text placed in a hidden right area
        // still appears.
        if (viewRight != null) {
            viewRight.setVisibility(View.VISIBLE);
        }
        setClick(viewRight != null ? viewRight : btnRight, listener);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    public void setRightPic(int resId, View.OnClickListener listener) {
        bindTitleViews();
        if (ivRight != null) {
            ivRight.setImageResource(resId);
            ivRight.setVisibility(View.VISIBLE);
        }
        if (viewRight != null) {
            viewRight.setVisibility(View.VISIBLE);
        }
        setClick(viewRight != null ? viewRight : ivRight, listener);
    }

    public void setRightTextColor(int color, float textSizeSp) {
        bindTitleViews();
        if (btnRight != null) {
            btnRight.setTextColor(color);
            // The size is in sp, so 14f means 14 scaled pixels.
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    public TextView getBtnRight() {
        bindTitleViews();
        return btnRight;
    }

    private void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        // A missing id gives a null view, which setClick ignores instead of throwing.
        setClick(findViewById(id), listener);
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        // false means GONE, not INVISIBLE, so the view gives up its space in the layout.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // A missing id or a view that is not a TextView is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public boolean isNeedStatistical() {
        return needStatistical;
    }

    /**
     * The object the opener handed over (AppManager keeps it until this screen reads it).
     */
    public Object getParam() {
        return param;
    }

    /**
     * The text the opener put in the intent's "str" extra.
     */
    public String getParamStr() {
        Intent intent = getIntent();
        // With no extras this returns an empty string. With extras but no "str" key,
        // Bundle.getString gives null, so callers face both cases.
        if (intent == null || intent.getExtras() == null) {
            return "";
        }
        return intent.getExtras().getString(PARAM_STR);
    }

    public void setResult() {
        // Sets RESULT_OK with no data and then closes the screen.
        setResultNoFinish();
        finish();
    }

    public void setResultNoFinish() {
        setResult(RESULT_OK);
    }

    public void setResult(String result) {
        Intent data = new Intent();
        // The result text travels back under PARAM_STR with RESULT_OK, and the screen closes.
        data.putExtra(PARAM_STR, result);
        setResult(RESULT_OK, data);
        finish();
    }

    public boolean isAuthBlockDistrict() {
        // Reads the AuthVersion cached under "auth_version". A missing value or a value of another
        // type counts as false.
        Object value = AppController.getInstance().getTempData("auth_version", false);
        return value instanceof AuthVersion && ((AuthVersion) value).isIs_auth_block_district();
    }

    public boolean isAuthVersion() {
        Object value = AppController.getInstance().getTempData("auth_version", false);
        return value instanceof AuthVersion && ((AuthVersion) value).isIs_auth_version();
    }

    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // The widget sees the key first. The activity's default handling, such as Back, runs only
        // when there is no widget or the widget returns false.
        return coreWidget != null && coreWidget.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownWidget(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True (and the keyboard hidden) when a touch lands outside the focused edit box.
     */
    public boolean hideKeyboard(View focused, MotionEvent event) {
        // Only a focused EditText counts. With no focus, or another kind of view focused, nothing
        // happens.
        if (!(focused instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        focused.getGlobalVisibleRect(rect);
        // The box's visible rectangle is compared with the touch's raw position. A touch inside
        // the box keeps the keyboard open.
        if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the start of a gesture is checked, and the event is always passed on. The
            // touched view therefore still receives the tap that hid the keyboard.
            hideKeyboard(getCurrentFocus(), event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (coreWidget != null) coreWidget.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (coreWidget != null) coreWidget.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (coreWidget != null) coreWidget.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (coreWidget != null) coreWidget.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (coreWidget != null) coreWidget.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (coreWidget != null) coreWidget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching the widget while it is torn down. The
        // widget and then the presenter are destroyed before super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (coreWidget != null) coreWidget.onDestroy();
        if (basePresenter != null) basePresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void requestDataFinish() {
    }

    @Override
    public void netUnablePrompt() {
        // The default answer to a lost connection is a toast from the net_unable_prompt string.
        showToast(R.string.net_unable_prompt);
    }

}
