/*
 * Builds the screen for composing and publishing a post made of trimmed text, an optional topic,
 * selected images or a single video, and an optional voice recording. CreateDynamicPresenter holds
 * the topic id and the selected media list, and the media grid adapter reads that same list.
 * Picker results arrive through onActivityResult, are appended to the list, and the grid is then
 * refreshed. Recording callbacks and onPause keep recordFilePath and recordTime current, and
 * publish() reads them to choose between publishWithVoice and a plain publish. The presenter must
 * already exist when onCreateContent runs, because that method reads isAuth to pick the layout.
 */
package com.sylevik.m.createdynamic;

import permission.PermissionInfo;
import permission.PermissionCallback;

import dialog.DialogItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import voice.DynamicDataSource;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.QuickReplyAdapter;
import com.app.dialog.ConfirmDialog2;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.PictureSelectUtil;
import com.sylevik.m.TopicListDialogHY;
import com.sylevik.m.dynamiclist.R;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

import dynamic.CreateDynamicView;
import dynamic.CreateDynamicPresenter;
import dynamic.DynamicMediaAdapter;

/**
 * 语音发布动态 UI布局
 */
public class CreateDynamicWidgetHY extends BaseWidget implements CreateDynamicView {

    /**
     * A three-column vertical grid of the presenter's selected media, set up in initRecyclerView.
     */
    public RecyclerView recyclerView;
    /**
     * Built around the presenter rather than a copied list, so any change to getSelectList() shows
     * up once notifyDataSetChanged runs.
     */
    public DynamicMediaAdapter mediaAdapter;

    //发动态时长限制
    public int minRecordTime;
    //话题
    public AnsenTextView topicView, addTopicView;
    //语音
    public VoiceRecordView voiceRecordView;
    // 话题列表弹窗
    public TopicListDialogHY topicDialog;
    /**
     * The views from here down are looked up in onCreateContent, so they stay null until the
     * layout is loaded.
     */
    public EditText contentEditText;
    public TextView wordCountView;
    /**
     * Created the first time handleExit finds unsaved content, then reused on later exits.
     */
    public ConfirmDialog2 discardDialog;
    /**
     * Created lazily in getPresenter and shared by every listener and callback in this widget.
     */
    public CreateDynamicPresenter dynamicPresenter;

    /**
     * A null selection is treated like deleting the topic: the topic chip is hidden and the topic
     * id is reset to 0.
     */
    public final TopicListDialogHY.TopicSelectionListener topicSelectListener = new TopicListDialogHY.TopicSelectionListener() {
        @Override
        public void onTopicSelected(TopicSquare topic) {
            if (topic != null) {
                //展示话题区
                setText(topicView, topic.getName());
                dynamicPresenter.setTopicId(topic.getId());
                updateTopicView(true);
            } else {
                updateTopicView(false);
            }
        }
    };

    /**
     * Updated by the record callbacks, by onPause and by publish; an empty string or a recordTime
     * of 0 makes the first check in hasVoiceRecording fail.
     */
    public String recordFilePath;
    /**
     * Stays null when getParam() is not a TopicPushRequest, and the topic area then starts out
     * hidden.
     */
    public dynamic.TopicPushRequest dynamicParam;
    public long recordTime;

    /**
     * The topic chip and the add-topic label both reload the topic list, and the dialog opens once
     * the presenter calls showTopicDialog.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_topic || v.getId() == R.id.tv_add_topic) {
                // 加载话题列表
                dynamicPresenter.loadTopicList();
            } else if (v.getId() == R.id.tv_delete){
                updateTopicView(false);
            } else if (v.getId() == R.id.tv_publish) {
                publish();
            }
        }
    };

    /**
     * Switches between the add-topic label and the selected-topic chip with its delete button;
     * hiding the chip also clears the topic id to 0 so no topic is sent.
     */
    public void updateTopicView(boolean isShowTopic) {
        if (isShowTopic) {
            setVisibility(addTopicView, GONE);
            setVisibility(topicView, VISIBLE);
            setVisibility(R.id.tv_delete,VISIBLE);
        } else {
            setVisibility(addTopicView, VISIBLE);
            setVisibility(topicView, GONE);
            setVisibility(R.id.tv_delete,GONE);
            //这里把话题id值重置为0
            dynamicPresenter.setTopicId(0);
        }
    }

    /**
     * Builds the dialog only once, but fills it with the presenter's current topic list and sets
     * the listener every time it is shown.
     */
    @Override
    public void showTopicDialog(boolean isFromButton) {
        // 统一处理：两种情况都显示话题列表弹窗
        if (topicDialog == null) {
            topicDialog = new TopicListDialogHY(getContext());
        }
        // 设置话题列表
        topicDialog.showTopics(dynamicPresenter.getTopicList());
        topicDialog.setSelectionListener(topicSelectListener);
        topicDialog.show();
    }

    /**
     * Confirming the discard prompt closes the screen without saving anything.
     */
    public ConfirmDialog2.ConfirmDialogListener discardDialogListener = new ConfirmDialog2.ConfirmDialogListener() {

        @Override
        public void onConfirm(String action, String desc) {
            finish();
        }

    };

    public TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count uses the trimmed text, for example "12/100字". When the trimmed text is
            // empty, the label shows "0/100字".
            String context = contentEditText.getText().toString().trim();

            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", context.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Receives events from VoiceRecordView and stores the recording in recordFilePath and
     * recordTime for publish() to use.
     */
    public DynamicDataSource voiceListener = new DynamicDataSource() {
        @Override
        public void onRecordDeleted() {
            recordFilePath = "";
            recordTime = 0;
        }

        // A recording that is too short is not kept: the toast names the minimum number of seconds
        // and recordTime goes back to 0.
        @Override
        public void onRecordTooShort(int seconds) {
            showToast("请录制" + seconds + "秒以上的语音");
            recordTime = 0;
        }

        // Finishing a recording publishes straight away, so the post goes out with any text and
        // media chosen so far.
        @Override
        public void onRecordFinished(String mRecordingFilePath, long mRecordingTime) {
            recordFilePath = mRecordingFilePath;
            recordTime = mRecordingTime;
            publish();
        }

        // Recording is refused while the user session reports that it is busy.
        @Override
        public boolean canRecord() {
            if (session.UserSession.getInstance().isBusy()) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordStarted() {
            recordTime = 0;
        }

        @Override
        public void onPlayRecord(String mRecordFilePath) {

        }
    };
    /**
     * Starts out true and is recalculated each time createMenuItems builds the menu, so the click
     * handler sees the same choice the user was shown.
     */
    private boolean menuHasVideo = true;
    public QuickReplyAdapter.OnItemClickListener menuItemListener = new QuickReplyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final int position, DialogItem item) {
            // Menu positions follow createMenuItems: 0 is camera, 1 is photos and 2 is video when
            // it is offered, otherwise cancel. The
            // video branch checks the same image and voice conditions that can hide that item from
            // the menu.
            if (position == 0) {
                if (session.UserSession.getInstance().isBusy()) {
                    return;
                }
                permission.PermissionManager.getInstance().requestCamera(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int reqCode) {
                        openCamera();
                    }

                    @Override
                    public void onPermissionsDenied(int reqCode, List<PermissionInfo> permissions) {

                    }

                    @Override
                    public void onForceDenied(int reqCode) {

                    }
                }, true);
            } else if (position == 1) {
                openImagePicker();
            } else if (position == 2) {//视频
                if (!menuHasVideo) {
                    return;
                }
                // These checks repeat the menu conditions, so a video can't be picked alongside
                // images or a voice recording.
                if (dynamicPresenter.hasImage()) {
                    showToast("视频和图片不能同时发布");
                    return;
                }
                if (hasVoiceRecording()) {
                    showToast("视频和语音不能同时发布");
                    return;
                }

                openVideoPicker();
            }

        }


    };

    public CreateDynamicWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateDynamicWidgetHY(Context context) {
        super(context);
    }

    public CreateDynamicWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showRecordContainer(int mode) {
        setVisibility(R.id.cl_record_container, VISIBLE);
    }

    @Override
    public void addViewAction() {
        contentEditText.addTextChangedListener(contentTextWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
        setViewOnClick(R.id.tv_topic, clickListener);
        setViewOnClick(R.id.tv_add_topic, clickListener);
        setViewOnClick(R.id.tv_delete, clickListener);
        setViewOnClick(R.id.tv_publish, clickListener);
    }

    @Override
    public void updateAudioTimeLimits() {
        if (voiceRecordView != null && dynamicPresenter.getConfig() != null) {
            voiceRecordView.setMaxAudioTime(dynamicPresenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(dynamicPresenter.getConfig().getMin_audio_duration() * 1000);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (dynamicPresenter == null) {
            dynamicPresenter = new CreateDynamicPresenter(this);
        }
        return dynamicPresenter;
    }

    public final void initData() {
        if (dynamicPresenter == null) {
            getPresenter();
        }
        dynamicPresenter.loadData();
    }

    public final void openImagePicker() {
        // Passes only the free slots to the picker; with a limit of 9 and 4 items already chosen,
        // up to 5 more can be picked.
        PictureSelectUtil.selectImage(dynamicPresenter.getMaxImageCount() - dynamicPresenter.getSelectList().size(), false, false);
    }

    public final void openVideoPicker() {
        if (dynamicPresenter == null || dynamicPresenter.getConfig() == null) {
            return;
        }
        // The minimum and maximum video lengths come from the presenter config, and the method
        // returns early while that config is missing.
        int duration = dynamicPresenter.getConfig().getMin_video_duration();
        PictureSelectUtil.selectVideo(1, false, duration, dynamicPresenter.getMaxVideoDuration(), 30);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored and the grid is left as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 14 appends every result, sets media type 1 and hides the recording area.
        if (requestCode == 14) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : result) {
                dynamicPresenter.getSelectList().add(media);
            }
            dynamicPresenter.setMediaType(1);
            setVisibility(R.id.cl_record_container, GONE);
        } else if (requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : result) {
                dynamicPresenter.getSelectList().add(media);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result == null || result.size() <= 0) {
                return;
            }
            LocalMedia media = result.get(0);
            dynamicPresenter.getSelectList().add(media);
        }

        // This also runs for any other request code that returns RESULT_OK; onMediaChanged ignores
        // its flag and always refreshes the grid.
        onMediaChanged(dynamicPresenter.getSelectList().isEmpty());

    }

    /**
     * 请求数据
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A failed cast is caught and logged, and the screen then opens with no topic.
        try {
            dynamicParam = (dynamic.TopicPushRequest) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dynamicParam != null) {
            setText(topicView, dynamicParam.getTopicName());
            dynamicPresenter.setTopicId(dynamicParam.getTopicId());
            updateTopicView(true);
        } else {
            updateTopicView(false);
        }
        // minRecordTime is read from the record view only after the data load has started; publish
        // divides it by 1000 before comparing.
        initData();
        minRecordTime = voiceRecordView.getShortTime();
    }

    @Override
    public void onCreateContent() {
        // The layout is chosen by the presenter's isAuth result, so dynamicPresenter must not be
        // null here.
        if (dynamicPresenter.isAuth()) {
            loadLayout(R.layout.widget_create_dynamic_auth_hy);
        } else {
            loadLayout(R.layout.widget_create_dynamic_hy);
        }
        contentEditText = (EditText) findViewById(R.id.et_content);
        wordCountView = (TextView) findViewById(R.id.tv_word_length);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        topicView = (AnsenTextView) findViewById(R.id.tv_topic);
        addTopicView = (AnsenTextView) findViewById(R.id.tv_add_topic);

        initRecyclerView();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through handleExit, so unsaved content is always
        // confirmed before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses an ongoing recording and keeps its path and time, divided by 1000, so the state
        // is still there after the screen resumes.
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.pauseRecording();
            }

            recordFilePath = voiceRecordView.getRecordingFilePath();
            recordTime = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    @Override
    public void onPublishSuccess(Dynamic dynamic) {
        finish();
    }

    @Override
    public void onPublishError() {
        // The error toast is posted 200 ms later on this view rather than shown at once.
        postDelayed(this::showPublishErrorToast, 200);
    }

    /**
     * 展示发布失败的吐司
     */
    private void showPublishErrorToast() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    /**
     * 得到编辑内容
     */
    private String getInputContext() {
        if (contentEditText == null || contentEditText.getText() == null) {
            return "";
        }
        return contentEditText.getText().toString().trim();
    }

    public void publish() {
        // Repeated quick taps are dropped, so a double tap cannot send two publish requests.
        if (util.FastClickUtil.isFastClick()) {
            return;
        }
        String content = getInputContext();

        // When the presenter allows a direct publish, the media and voice checks below are
        // skipped.
        if (dynamicPresenter.canPublishDirectly()) {
            dynamicPresenter.publish(content);
            return;
        }

        // Otherwise at least one selected media item is required before anything is sent.
        if (dynamicPresenter.getSelectList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }

        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecording();

                // Stopping a live recording locks in its length; for example a time of 2500 gives
                // 2, which is below 3000/1000 = 3, so publishing stops here.
                recordTime = voiceRecordView.getRecordingTime() / 1000;
                if (recordTime < minRecordTime / 1000) {
                    return;
                }
            }

            // A stored recording shorter than the minimum is dropped; in every other case the path
            // and time are read again from the record view.
            if (recordTime < minRecordTime / 1000 && !TextUtils.isEmpty(recordFilePath)) {
                recordFilePath = "";
                recordTime = 0;
            } else {
                recordFilePath = voiceRecordView.getRecordingFilePath();
                recordTime = voiceRecordView.getRecordingTime() / 1000;
            }
        }

        // Only a recording that still passes hasVoiceRecording is uploaded with the text;
        // otherwise the post goes out as text and media only.
        if (hasVoiceRecording()) {
            dynamicPresenter.publishWithVoice(content, recordFilePath, recordTime);
        } else {
            dynamicPresenter.publish(content);
        }

    }

    /**
     * True when a stored path has a non-zero time, or when the record view is recording or already
     * holds a recording.
     */
    public final boolean hasVoiceRecording() {
        return (!TextUtils.isEmpty(recordFilePath) && recordTime != 0) || (voiceRecordView != null && (voiceRecordView.isRecording() || voiceRecordView.hasRecord()));
    }

    public void handleExit() {
        // The discard prompt appears if there is a recording, selected media or non-blank text;
        // otherwise the screen closes right away.
        if (hasVoiceRecording() || dynamicPresenter.getSelectList().size() > 0 || !TextUtils.isEmpty(getInputContext())) {
            if (discardDialog == null) {
                discardDialog = new ConfirmDialog2(getActivity(), "确定放弃当前的动态吗？", "action", discardDialogListener);
                discardDialog.setCancelText("取消");
                discardDialog.setConfirmText("确认");
            }
            discardDialog.show();
        } else {
            finish();
        }
    }

    public final void initRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));

        // The adapter gets the presenter itself, so it reads the same selection list that
        // onActivityResult adds to.
        mediaAdapter = new DynamicMediaAdapter(dynamicPresenter);
        recyclerView.setAdapter(mediaAdapter);
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    public List<DialogItem> createMenuItems() {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("拍照", getContext().getResources().getColor(R.color.black_color)));
        items.add(new DialogItem("照片", getContext().getResources().getColor(R.color.black_color)));
        // The video item appears only when there is neither a recording nor an image, and cancel
        // then moves from position 2 to position 3.
        menuHasVideo = !this.hasVoiceRecording() && !dynamicPresenter.hasImage();
        if (menuHasVideo) {
            items.add(new DialogItem("视频", getContext().getResources().getColor(R.color.black_color), "(小于" + dynamicPresenter.getMaxVideoDuration() + "s)"));
        }

        items.add(new DialogItem("取消", getContext().getResources().getColor(R.color.other_color)));
        return items;
    }

    @Override
    public void onMediaItemClick(int position) {

        // A position equal to the list size is the cell after the last media item, and tapping it
        // opens the add-media menu.
        if (position == dynamicPresenter.getSelectList().size()) {
            QuickReplyAdapter replyDialog = new QuickReplyAdapter(getContext(), createMenuItems());
            replyDialog.setOnItemClickListener(menuItemListener);
            replyDialog.show();
            return;
        }
        LocalMedia media = dynamicPresenter.getMedia(position);
        if (media == null) {
            return;
        }
        // Items whose MIME type is exactly video/mp4 open the external video player unless the app
        // controller is busy; all other items open the image preview at that position.
        if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
            if (dynamicPresenter.getAppController().isBusy()) {
                return;
            }
            Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
            intent.putExtra("videoPath", media.getRealPath());
            intent.putExtra("isExternalPreviewVideo", true);
            getActivity().startActivity(intent);
        } else {
            PictureSelectUtil.preview(position, dynamicPresenter.getSelectList());
        }

    }

    @Override
    public void onMediaChanged(boolean isEmpty) {
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }
}
