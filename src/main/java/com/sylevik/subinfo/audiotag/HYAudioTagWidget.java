/*
 * Drives a screen where the user records an audio tag: a presenter loads tag options, one random
 * tag text is shown with the recorder's duration limits, and a finished recording is handed to the
 * presenter for upload. The presenter is created lazily in getPresenter and is read straight from
 * the field in later callbacks, so those callbacks rely on it already existing. The content and
 * duration fields hold the last recording's path and length, and every cancel, error or too-short
 * result resets them to empty and zero. A successful update closes the screen, and the back key
 * also closes it.
 */
package com.sylevik.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.sylevik.editinfo.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import app.user.option.UserOptionView;
import app.user.option.UserOptionPresenter;

import listener.NormalClickListener;

import voice.VoiceRecordListener;

import user.UserSession;

public class HYAudioTagWidget extends BaseWidget implements UserOptionView {

    public VoiceRecordView voiceRecordView;
    public TextView contentView, changeView;
    public UserOptionPresenter presenter;

    public String content;
    public long duration;


    public HYAudioTagWidget(Context context) {
        super(context);
    }

    public HYAudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYAudioTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused; onAfterCreate, getOptionSuccess and the voice listener all read
        // the field directly and never call this method.
        if (presenter == null) {
            presenter = new UserOptionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadAudioTags();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag_hy);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        contentView = (TextView) findViewById(R.id.tv_content);
        changeView = (TextView) findViewById(R.id.tv_change);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void onUpdateSuccess(final String message) {
        // The toast is posted 300 ms ahead on a new Handler while finish runs right away, so the
        // message appears after the close has begun.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, 300);
        finish();
    }

    @Override
    public void addViewAction() {
        changeView.setOnClickListener(changeClickListener);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override
    public void getOptionSuccess() {
        // A new random tag is drawn on every call, which is why the change button reuses this
        // method to show another tag.
        String tag = presenter.randomAudioTag();
        contentView.setText(tag);
        if (presenter.getOptions() == null) {
            return;
        }
        // Limits of zero or less leave the recorder's own limits in place; positive values are
        // scaled by 1000, so a min_duration of 3 becomes 3000.
        if (presenter.getOptions().getMin_duration() > 0) {
            voiceRecordView.setMinAudioTime(presenter.getOptions().getMin_duration() * 1000);
        }
        if (presenter.getOptions().getMax_duration() > 0) {
            voiceRecordView.setMaxAudioTime(presenter.getOptions().getMax_duration() * 1000);
        }
    }

    public NormalClickListener changeClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_change) {
                getOptionSuccess();
            }
        }
    };

    public VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordPath(String path) {

        }

        @Override
        public void onRecordCancel() {
            content = "";
            duration = 0;
        }

        @Override
        public void onRecordTooShort(int secondTime) {
            showToast(getString(R.string.audio_tag_too_short, secondTime));
            content = "";
            duration = 0;
        }

        @Override
        public void onRecordFinish(String path, long duration1) {
            content = path;
            duration = duration1;

            // Each finished recording is uploaded right away with the stored path and length.
            presenter.uploadAudio(content, duration);
        }

        @Override
        public void onRecordError() {
            content = "";
            duration = 0;
        }

        @Override
        public boolean isRecordAllowed() {
            // Tourist accounts are refused recording.
            return !UserSession.getCurrentUser().isTourist();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen and returns true, so the default back handling does not
                // also run.
                exit();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }
}
