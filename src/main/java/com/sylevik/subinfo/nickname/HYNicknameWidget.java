/*
 * Lets the user edit a nickname taken from a UserOptionP parameter, with a clear button, a live
 * character count and a length cap from the option's limit. The text watcher shows the clear
 * button only while the field has text and refreshes the count after each change. On back,
 * submitNickname returns the trimmed entry as the activity result, or falls back to the nickname
 * first passed in when the entry is blank.
 */
package com.sylevik.subinfo.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.sylevik.editinfo.R;

import nickname.NicknameView;
import nickname.NicknamePresenter;

/**
 * 昵称编辑界面
 */
public class HYNicknameWidget extends BaseWidget implements NicknameView, View.OnClickListener {

    public EditText nicknameEdit;
    public TextView countView;
    public NicknamePresenter presenter;
    public UserOptionP userOption;
    public String nickname;

    public HYNicknameWidget(Context context) {
        super(context);
    }

    public HYNicknameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYNicknameWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_nick_name_hy);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void addViewAction() {
        nicknameEdit.addTextChangedListener(textWatcher);
        findViewById(R.id.iv_clear).setOnClickListener(this);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NicknamePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        userOption = (UserOptionP) getParam();
        if (userOption != null) {
            nickname = userOption.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                nicknameEdit.setText(nickname);
                // The length cap from getNickname_max_limit is set only in this branch, so it
                // applies only when a non-empty nickname was passed in.
                nicknameEdit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(userOption.getNickname_max_limit())});
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                countView.setText(getString(R.string.nickname_count, nickname.length()));
            }
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setVisibility(R.id.iv_clear, GONE);
            } else {
                setVisibility(R.id.iv_clear, VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            countView.setText(getString(R.string.nickname_count, "" + s.length()));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                submitNickname();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.iv_clear) {
            // Emptying the field fires the text watcher, which hides this button and sets the
            // count to zero.
            nicknameEdit.setText("");
        }
    }

    public void submitNickname() {
        // This local hides the field of the same name, which keeps the nickname passed in at
        // start.
        String nickname = nicknameEdit.getText().toString();
        // A blank or all-space entry is not accepted: a toast is scheduled 200 ms later and the
        // starting nickname, which is null if no option was passed, is returned instead.
        if (TextUtils.isEmpty(nickname.trim())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("昵称不能为空");
                }
            }, 200);
            mActivity.setResult(this.nickname);
        } else {
            // Leading and trailing spaces are dropped from the returned name.
            mActivity.setResult(nickname.trim());
        }
    }
}
