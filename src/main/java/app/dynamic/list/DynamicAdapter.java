/*
 * Binds a feed list of dynamics, read by position from a DynamicDataSource, into rows that show
 * user details, text, and either a video cover, an image grid or an audio clip. Clicks on a row
 * are routed by view id to the data source or its chatAdapter. Audio playback is shared across all
 * rows through one AudioPlayer. A click downloads the clip, the callback classes record which
 * holder and position are playing, and attach/detach hooks stop playback when that row leaves the
 * screen.
 */
package app.dynamic.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;

import audio.AudioPlayer;
import session.UserSession;
import gallery.ImageGridAdapter;
import format.DurationFormatter;
import dynamic.DynamicLikeEvent;
import isWebActivityShowing.NormalClickListener;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.cody.view.SpanTextView;
import com.sylevik.m.dynamiclist_auth.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Context passed to the constructor; it is used for the grid layout managers and handed to the
     * audio player.
     */
    public Context context4;
    public DynamicDataSource presenter;
    public ImageLoader imageLoader;
    public AudioPlayer audioPlayer;
    /**
     * Holder whose audio icon and SVGA view were last set playing; stopAudioAnimation resets its
     * views. It stays null until the first playback starts.
     */
    public BaseViewHolder currentHolder;
    /**
     * Adapter position of the row whose audio is playing, with -1 meaning none; it is set by
     * AudioPlayRunnable and cleared on detach.
     */
    public int playingPosition = -1;

    public DynamicAdapter(Context context, DynamicDataSource presenter) {
        // The span click handler is created here but not kept
        new SpanTextView.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, String url) {
                if (view.getTag() instanceof Dynamic) {
                    Dynamic dynamic = (Dynamic) view.getTag();
                    // 如果是话题广场
                    if (TextUtils.equals("app://topic/list", url)) {
                        if (dynamic.getTalk() == null || !dynamic.getTalk().isCan_click()) {
                            return;
                        }
                        presenter.chatAdapter().openTopicSquare(dynamic.getTalk());
                    } else if (TextUtils.equals("app://feeds/detail", url)) {
                        presenter.chatAdapter().openFeedDetail(dynamic.getId());
                    }

                }
            }
        };
        this.context4 = context;
        this.presenter = presenter;
        // A single loader and a single player serve every row, so starting audio on one row
        // replaces playback on any other.
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    // Accessors used by the audio download callback classes
    public static Context getContext(DynamicAdapter adapter) {
        return adapter.context4;
    }

    /**
     * Returns the holder it stored so the call can be used as an expression.
     */
    public static BaseViewHolder setCurrentHolder(DynamicAdapter adapter, BaseViewHolder holder) {
        adapter.currentHolder = holder;
        return holder;
    }

    public static int setPlayingPosition(DynamicAdapter adapter, int playingPosition) {
        adapter.playingPosition = playingPosition;
        return playingPosition;
    }

    public static void startAudioDownload(DynamicAdapter adapter, String audioUrl, AudioPlayer audioPlayer, BaseViewHolder holder) {
        adapter.downloadAudio(audioUrl, audioPlayer, holder);
    }

    public static DynamicDataSource getPresenter(DynamicAdapter adapter) {
        return adapter.presenter;
    }

    public static AudioPlayer getAudioPlayer(DynamicAdapter adapter) {
        return adapter.audioPlayer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_all_hy_auth;
    }

    /**
     * One ItemClickHandler per holder serves all its clickable children and the row itself;
     * onNormalClick tells them apart by view id.
     */
    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickHandler clickListener = new ItemClickHandler(holder);
        holder.setOnClickListener(R.id.rl_like, clickListener);
        holder.setOnClickListener(R.id.view_video_cover, clickListener);
        // This id comes from the com.sylevik.m.dynamiclist R class, and the click handler compares
        // against that same class.
        holder.setOnClickListener(com.sylevik.m.dynamiclist.R.id.rl_accost, clickListener);
        holder.setOnClickListener(R.id.iv_avatar, clickListener);
        holder.setOnClickListener(R.id.tv_audio_container, clickListener);
        holder.setOnClickListener(R.id.tv_watch, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // The row count always follows the presenter's current list, so the presenter must notify
        // the adapter after changing it.
        return presenter.getItems().size();
    }


    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Returns false when no player exists, so callers need no null check.
     */
    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Playback is stopped and reset only when the attached holder sits at the playing position
        // and audio is actually playing; other rows are untouched.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the playing row scrolls off, its sound, its animation and the stored position are
        // all cleared. Clearing to -1 keeps a later holder at the same position from matching.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            stopAudioAnimation();
            playingPosition = -1;
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Dynamic dynamic = presenter.getItem(position);
        if (dynamic == null) {
            return;
        }
        // Both the item and its user must be present; if either is null the holder keeps whatever
        // it showed before.
        User user = presenter.getItem(position).getUser();
        if (user == null) {
            return;
        }
        // Builds the age line by appending each non-empty field after " | ". For example, age 25
        // with height text and a city but no occupation gives "25岁 | <height> | <city>".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%s岁", user.getAge()));
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            stringBuilder.append(String.format(" | %s", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            stringBuilder.append(String.format(" | %s", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            stringBuilder.append(String.format(" | %s", user.getCity_name()));
        }
        holder.setText(R.id.tv_age, stringBuilder);
        FrameAvatarView avatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatar.setAvatar(
                    user.getAvatar_url(),
                    BaseUtil.getDefaultAvatar(user.getSex()),
                    user.getAvatar_frame_info()
            );
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.rl_accost, View.GONE);
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The empty case sets GONE explicitly so a recycled holder never keeps an earlier item's
        // text.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // ItemClickHandler reads this stored position, not the adapter position, to find the
        // clicked item.
        holder.position = position;
        holder.itemView.setTag(holder);
        // Both binders run for every row. bindVideo returns early for non-video items and
        // bindMedia for video items, and between them every media view gets its visibility set, so
        // recycled rows show no stale media.
        bindVideo(holder, position, dynamic);
        bindMedia(holder, position, dynamic);
    }

    public final void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        int width = 0;
        int height = 0;
        // Sizes come from screen width scaled by 296/375 and 221/375, less 15dp, with integer
        // division truncating. On a 1080 px screen the width is 1080*296/375 = 852 and the height
        // is 1080*221/375 = 636, each before subtracting dp2px(15).
        width = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
        height = DisplayHelper.getWidthPixels() * 221 / 375 - DisplayHelper.dp2px(15);
        RelativeLayout prepareViewContainer = (RelativeLayout) holder.findView(R.id.player_container);
        // The container, the prepare view and the cover all get the same width and height, so the
        // cover lines up exactly over the player.
        ViewGroup.LayoutParams layoutParams = prepareViewContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        prepareViewContainer.setLayoutParams(layoutParams);
        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        layoutParams = prepareView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        prepareView.setLayoutParams(layoutParams);
        View view_video_cover = holder.findView(R.id.view_video_cover);
        layoutParams = view_video_cover.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view_video_cover.setLayoutParams(layoutParams);
        imageLoader.loadImageWithPlaceholder(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    public final void bindMedia(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio pill shows only when both a URL and a duration are present; the duration
        // string must parse as an int for DurationFormatter.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, DurationFormatter.format(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        String[] urls = dynamic.getPreview_urls();
        // A null array hides the grid. An empty array still shows it, with no cells.
        if (urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvImage = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> photos = new ArrayList<>();
        for (String url : urls) {
            Album p = new Album(url);
            photos.add(p);
        }
        int count = photos.size();
        // The grid uses 6 spans so cells can take either half or a third of a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context4, 6, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two or four images take span 3, giving two per row, so four form a 2x2 grid. Any
                // other count takes span 2, giving three per row; five images make a row of three
                // then a row of two.
                if (count == 4) {
                    return 3;
                } else if (count == 2) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        // Nested scrolling is off so the inner image grid does not scroll on its own inside the
        // outer feed list.
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(gridLayoutManager);
        ImageGridAdapter adapter = new ImageGridAdapter(photos);
        rvImage.setAdapter(adapter);
        adapter.setOnItemClickListener(index -> {
            // The position is read when the click happens, not captured at bind time, so it
            // reflects any moves since binding.
            openPreview(holder.getAdapterPosition(),dynamic,user, index);
        });
    }

    private void openPreview(int itemPos, Dynamic dynamic, User user, int index) {
        // The bounds check uses the item currently at itemPos, but markViewed and the event use
        // the dynamic captured at bind time.
        Dynamic current = presenter.getItem(itemPos);
        if (current == null) return;
        String[] previewUrls = current.getFile_urls();
        // Indexes past the end are ignored; with 3 file URLs, index 3 fails 3 > 2 and returns
        // without opening anything.
        if (previewUrls == null || index > previewUrls.length - 1) return;

        presenter.markViewed(dynamic);
        // The event carries the user, like state, like count, row position, tapped index and
        // full-size URLs, and is passed to chatAdapter via sendLikeEvent.
        DynamicLikeEvent event = new DynamicLikeEvent(user.getId(), dynamic.getId(), "from_dynamic",
                dynamic.isIs_like(), itemPos, dynamic.getLike_num(), index, previewUrls);
        event.setNickname(user.getNickname());
        presenter.chatAdapter().sendLikeEvent(event);
    }

    public final void downloadAudio(String audioUrl, AudioPlayer audioPlayer, BaseViewHolder holder) {
        // Each call creates a new callback bound to this holder, so the row that was clicked is
        // the one that later plays.
        DownloadUtil.load(audioUrl, new AudioLoadCallback(this, holder, audioPlayer));
    }

    public void stopAudioAnimation() {
        // Does nothing before any playback has started. Otherwise it stops the animation, shows
        // the placeholder image and deselects the icon on the last playing row.
        if (currentHolder != null) {
            SVGAImageView svgaView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView audioIcon = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIcon != null) {
                audioIcon.setSelected(false);
            }
        }
    }

    public class ItemClickHandler extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position comes from the value bindItem stored on the holder.
            int position = holder.position;
            Dynamic dynamic = presenter.getItem(position);
            if (dynamic == null) return;
            User user = dynamic.getUser();
            MLog.d("devtag", "viewHolder.getAdapterPosition(): " + position);
            if (id == R.id.rl_like) {
                presenter.toggleLike(position);
            } else if (id == R.id.view_video_cover) {
                presenter.chatAdapter().openVideo(dynamic.getVideoForm());
            } else if (id == com.sylevik.m.dynamiclist.R.id.rl_accost) {
                presenter.accost(position);
            } else if (id == R.id.iv_avatar) {
                presenter.chatAdapter().openUserProfile(user.getId());
            } else if (id == R.id.tv_audio_container) {
                // Visitors cannot start audio; the click is ignored before any download begins.
                if (UserSession.getInstance().isVisitor()) return;
                downloadAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_watch) {
                // The comment-count view passes true, and any other click, including the row
                // itself, passes false.
                presenter.updateItemState(position, true);
            } else {
                presenter.updateItemState(position, false);
            }
        }
    }
}
