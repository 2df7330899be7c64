/*
 * Lets the user edit a monologue text passed in as the screen's string parameter, shows a live
 * character count, and on back hands the edited text to the activity as its result. The text
 * watcher keeps the count in step with every edit, while submit trims the text and strips carriage
 * returns and line feeds before returning it.
 */
package com.sylevik.subinfo.monologue;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.sylevik.editinfo.R;

import monologue.MonologueView;
import monologue.MonologuePresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 独白编辑界面
 */
public class HYMonologueWidget extends BaseWidget implements MonologueView {

    public EditText editText;
    public TextView countView;
    public MonologuePresenter presenter;

    public HYMonologueWidget(Context context) {
        super(context);
    }

    public HYMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYMonologueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_monologue_hy);
        editText = (EditText) findViewById(R.id.et_monologue);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void addViewAction() {
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MonologuePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        String monologue = getParamStr();
        // With an empty or missing parameter the field stays blank and the count label is not set
        // here.
        if (!TextUtils.isEmpty(monologue)) {
            editText.setText(monologue);
            // Moves the cursor to the end of the prefilled text.
            editText.setSelection(editText.getText().toString().length());
            countView.setText(getString(R.string.monologue_count, monologue.length()));
        }
    }

    public void submit() {
        String text = editText.getText().toString();
        text = text.trim();
        // Empty text skips the strip step and is returned as it is, so an all-space entry comes
        // back as an empty string.
        if (!TextUtils.isEmpty(text)) {
            text = removeLineBreaks(text);
        }

        mActivity.setResult(text);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countView.setText(getString(R.string.monologue_count, "" + s.length()));
        }
    };

    /**
     * 去掉回车换行
     */
    public String removeLineBreaks(String value) {
        if (value != null) {
            // Each single \r or \n is removed on its own, so "a\r\nb" becomes "ab"; a null input
            // yields an empty string.
            Pattern pattern = Pattern.compile("\r|\n");
            Matcher matcher = pattern.matcher(value);
            value = matcher.replaceAll("");
        } else {
            value = "";
        }
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back submits the text instead of closing directly; returning true stops the
                // default back handling.
                submit();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }
}
