/*
 * Holds the state of a dynamic being written: the chosen media, the loaded topics, the server
 * configuration, the topic id and the media type. The view reads and changes this state through
 * its accessors. publishWithVoice copies the selection, uploads each file in turn on the network
 * executor, then posts the dynamic on the main thread. Any failed upload stops everything and
 * reports onPublishError.
 */
package dynamic;

import android.text.TextUtils;

import app.api.ApiService;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import executor.AppExecutors;

/**
 * Publishing a dynamic: the chosen pictures or video, an optional voice clip, text and topic. Files
 * are uploaded first (category "user"), then the dynamic is posted with their addresses.
 */
public class CreateDynamicPresenter extends BaseUserActivity {

    /**
     * The media kind sent as the post's type. It is reset to MEDIA_NONE when the last item is
     * removed.
     */
    public static final int MEDIA_NONE = 0;
    public static final int MEDIA_IMAGE = 1;
    public static final int MEDIA_VIDEO = 2;

    /**
     * Fixed limits that do not come from the fetched configuration.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    private static final int MAX_AUDIO_SECONDS = 60;
    private static final int MAX_VIDEO_SECONDS = 60;
    private static final String TOPIC_SLOT = "all";

    private final CreateDynamicView view;
    private final MainApi api = ServiceLocator.getMainApi();
    private final List<LocalMedia> selectList = new ArrayList<>();
    private final List<TopicSquare> topicList = new ArrayList<>();
    private DynamicConfiguration config;
    /**
     * Zero until setTopicId is called, and sent as is in every post.
     */
    private int topicId;
    private int mediaType = MEDIA_NONE;

    public CreateDynamicPresenter(CreateDynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** The reduced (auth) layout is used where the server asks for it. */
    public boolean isAuth() {
        return isAuthBlockDistrict();
    }

    public void loadData() {
        api.fetchDynamicConfig(new RequestDataCallback<DynamicConfiguration>(this) {
            @Override
            public void dataCallback(DynamicConfiguration result) {
                // Config stays null until a successful reply, so getConfig may return null before
                // then.
                if (checkCallbackData(result, false) && result.isErrorNone()) {
                    config = result;
                    view.updateAudioTimeLimits();
                }
            }
        });
    }

    public DynamicConfiguration getConfig() {
        return config;
    }

    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    public int getMaxAudioDuration() {
        return MAX_AUDIO_SECONDS;
    }

    public int getMaxVideoDuration() {
        return MAX_VIDEO_SECONDS;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public List<TopicSquare> getTopicList() {
        return topicList;
    }

    /**
     * The progress indicator is hidden at the start of the reply, whatever the result.
     */
    public void loadTopicList() {
        view.showProgress();
        api.fetchTopicSquare(TOPIC_SLOT, new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP result) {
                view.hideProgress();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // Replaced on each successful load. Null talks leaves the list empty, and the
                // dialog still opens.
                topicList.clear();
                if (result.getTalks() != null) {
                    topicList.addAll(result.getTalks());
                }
                view.showTopicDialog(true);
            }
        });
    }

    /**
     * Returns the presenter's own list, so the view's additions change the state used at publish
     * time.
     */
    public List<LocalMedia> getSelectList() {
        return selectList;
    }

    public LocalMedia getMedia(int position) {
        // Out of range gives null. For example, position equal to the size, the grid's add cell,
        // returns null.
        return position >= 0 && position < selectList.size() ? selectList.get(position) : null;
    }

    public void removeMedia(int position) {
        if (position >= 0 && position < selectList.size()) {
            selectList.remove(position);
            // Emptying the list resets the type so the next pick may be either pictures or a
            // video.
            if (selectList.isEmpty()) {
                mediaType = MEDIA_NONE;
            }
            view.onMediaChanged(selectList.isEmpty());
        }
    }

    public void onMediaItemClick(int position) {
        view.onMediaItemClick(position);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean hasImage() {
        for (LocalMedia media : selectList) {
            if (!isVideo(media)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVideo(LocalMedia media) {
        // A null mime type counts as a picture.
        return media.getMimeType() != null && media.getMimeType().startsWith("video");
    }

    /** A video, or an already chosen set of pictures, goes out without asking for a voice clip. */
    public boolean canPublishDirectly() {
        // Only the first item is checked. The result is true only when it is a video, and pictures
        // or an empty list give false.
        return !selectList.isEmpty() && isVideo(selectList.get(0));
    }

    public void publish(String content) {
        publishWithVoice(content, null, 0);
    }

    public void publishWithVoice(final String content, final String audioPath, final long audioSeconds) {
        // At least one of text, media or voice path is needed. Otherwise only a toast is shown.
        if (TextUtils.isEmpty(content) && selectList.isEmpty() && TextUtils.isEmpty(audioPath)) {
            view.showToast("发动态需图片哦～");
            return;
        }
        view.showProgress();
        // A snapshot, so edits to the selection during the upload do not change this publish.
        final List<LocalMedia> medias = new ArrayList<>(selectList);
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                ApiService files = ServiceLocator.getApiService();
                StringBuilder images = new StringBuilder();
                String video = "";
                // Starts from mediaType and is overwritten by each uploaded item, so the last item
                // decides. Two pictures give MEDIA_IMAGE, and no media keeps the preset type.
                int type = mediaType;
                for (LocalMedia media : medias) {
                    // The real path is preferred, falling back to the plain path when it is empty.
                    String path = !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
                    String url = files.uploadFile(path, "user");
                    // One null address aborts the whole publish. Files uploaded before it are not
                    // posted.
                    if (url == null) {
                        failPublish();
                        return;
                    }
                    if (isVideo(media)) {
                        // Only one video address is kept, so a later video would replace an
                        // earlier one.
                        video = url;
                        type = MEDIA_VIDEO;
                    } else {
                        // Addresses are joined with commas, for example a,b,c for three pictures.
                        if (images.length() > 0) {
                            images.append(',');
                        }
                        images.append(url);
                        type = MEDIA_IMAGE;
                    }
                }
                String audio = "";
                if (!TextUtils.isEmpty(audioPath)) {
                    // The voice clip is uploaded after all media, under the same category.
                    audio = files.uploadFile(audioPath, "user");
                    if (audio == null) {
                        failPublish();
                        return;
                    }
                }
                final String imageUrls = images.toString();
                final String videoUrl = video;
                final String audioUrl = audio;
                final int postType = type;
                // The post goes back to the main thread because it and its callback touch the
                // view.
                AppExecutors.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        post(content, imageUrls, videoUrl, audioUrl, audioSeconds, postType);
                    }
                });
            }
        });
    }

    private void failPublish() {
        AppExecutors.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.onPublishError();
            }
        });
    }

    private void post(String content, String imageUrls, String videoUrl, String audioUrl, long audioSeconds, int type) {
        // The duration is sent only with a voice address, for example "15". Otherwise it is an
        // empty string.
        String duration = TextUtils.isEmpty(audioUrl) ? "" : String.valueOf(audioSeconds);
        api.publishDynamic(topicId, content, imageUrls, videoUrl, audioUrl, duration, type, new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic result) {
                view.hideProgress();
                // A null reply is reported as a publish error. Other bad replies are handled by
                // checkCallbackData.
                if (result == null) {
                    view.onPublishError();
                    return;
                }
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    view.onPublishSuccess(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
