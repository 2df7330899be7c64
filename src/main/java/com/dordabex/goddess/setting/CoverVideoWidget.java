/*
 * Shows the user's cover video in a looping player and lets the user pick a new video to upload as
 * the cover. The presenter supplies the user and does the upload, and its success callback closes
 * the widget. Playback follows the host's lifecycle: the player is paused, resumed and released
 * along with it.
 */
package com.dordabex.goddess.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.image.BasePresenter;
import app.user.option.CoverVideoPresenter;
import app.user.option.UserOptionView;

/** 封面视频: plays the user's cover video; a video picked with 上传封面视频 is uploaded as the new cover. */
public class CoverVideoWidget extends BaseWidget implements UserOptionView {
    /**
     * Assigned only in getPresenter, so onCreateContent relies on getPresenter having run before
     * it.
     */
    public CoverVideoPresenter presenter;
    public IjkVideoView videoView;

    public CoverVideoWidget(Context context) {
        super(context);
    }

    public CoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CoverVideoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_cover_video);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setVideoController(new StandardVideoController(getContext()));
        videoView.setLooping(true);
        User user = presenter.getUser();
        // Only a cover that is a video is loaded and started; otherwise the player stays empty.
        if (user.isVideoCover()) {
            videoView.setUrl(user.getCover_url());
            videoView.start();
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_upload, v -> PictureSelectUtil.selectVideo(1, true, 0, 0, 60));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before the request check, so the data of any result is parsed.
        List<LocalMedia> picked = PictureSelectUtil.getSelectResult(data);
        // Uses only a result with request code 14, RESULT_OK and at least one pick, and takes the
        // first pick.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK && !picked.isEmpty()) {
            LocalMedia media = picked.get(0);
            // Prefers the real path and falls back to the plain path when the real path is empty.
            presenter.uploadCover(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
        }
    }

    @Override
    public void onUpdateSuccess(String message) {
        // Closes the widget once the upload succeeds.
        finish();
    }

    @Override
    public void getOptionSuccess() {
    }

    @Override
    public void onPause() {
        videoView.pause();
    }

    @Override
    public void onResume() {
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the player before the base class tears down.
        videoView.release();
        super.onDestroy();
    }
}
