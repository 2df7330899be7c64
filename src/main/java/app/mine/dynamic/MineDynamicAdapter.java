/*
 * Binds feed posts from a DynamicDataSource into RecyclerView rows and routes row taps back to
 * that source. Each bind reads the post at its position and shows either a video cover or an audio
 * clip with an image grid. Taps look up the item again at click time. All rows share one
 * AudioPlayer: a tap downloads the clip, and AudioPlayRunnable resets the old row and records
 * playingHolder and nowPlayPosition. Detaching that row stops the player if it is playing.
 */
package app.mine.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;
import audio.AudioPlayer;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.ConfirmDialog2;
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
import com.sylevik.m.dynamiclist.R;
import dynamicui.AlbumGridAdapter;
import format.DurationFormatter;
import dynamic.DynamicLikeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心动态列表适配器
 */
public class MineDynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Supplies items by position and handles likes, accosts, deletes, detail pages and routing;
     * getItemCount reads its list size.
     */
    public DynamicDataSource dataSource;
    public ImageLoader imageLoader;
    /**
     * Context handed to the audio player, each image grid's layout manager and the delete dialog.
     */
    public Context context6;
    /**
     * One player shared by every row, so stopAudio, pauseAudio and isAudioPlaying all act on
     * whichever clip was started last.
     */
    public AudioPlayer audioPlayer;

    /**
     * Row whose animation and icon resetAudioPlayState restores; it is set only by
     * AudioPlayRunnable and is never cleared in this class.
     */
    public BaseViewHolder playingHolder; // 当前播放 holder
    /**
     * Adapter position of the item playing audio, or -1 until something has played. Read in
     * onViewDetachedFromWindow.
     */
    public int nowPlayPosition = -1;     // 当前播放 position

    public MineDynamicAdapter(Context context, DynamicDataSource dataSource) {
        this.context6 = context;
        this.dataSource = dataSource;
        this.imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_dynamic_all_hy;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // One ItemClickHandler per holder serves every clickable child and the row itself; it is
        // attached once at creation, not on each bind.
        ItemClickHandler clickListener = new ItemClickHandler(viewHolder);
        viewHolder.setOnClickListener(R.id.rl_like, clickListener);
        viewHolder.setOnClickListener(R.id.view_video_cover, clickListener);
        viewHolder.setOnClickListener(R.id.svga_accost, clickListener);
        viewHolder.setOnClickListener(R.id.iv_avatar, clickListener);
        viewHolder.setOnClickListener(R.id.tv_audio_container, clickListener);
        viewHolder.setOnClickListener(R.id.tv_delete, clickListener);
        viewHolder.setOnClickListener(R.id.tv_watch, clickListener);
        viewHolder.setOnClickListener(R.id.tv_topic_tag, clickListener);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the row that owns the playing audio goes off screen, playback is stopped and
        // reset.
        if (holder.getAdapterPosition() == nowPlayPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.reset();
            }
        }
        MLog.d("lqs", "onViewDetachedFromWindow:adapterPosition-->" + holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return dataSource.getDynamicList().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // A null item returns before any view is touched, so the recycled row keeps showing what
        // it showed before.
        Dynamic dynamicBean = dataSource.getDynamic(position);
        if (dynamicBean == null) return;
        // The item's user is dereferenced without a null check, so each bound item needs a user.
        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        tv_age.TE6(dynamicBean.getUser().isMan(), true);
        FrameAvatarView iv_avatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        iv_avatar.loadAvatar(dynamicBean.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamicBean.getUser().getSex()), "");
        holder.setText(R.id.tv_nickname, dynamicBean.getUser().getNickname());
        holder.setText(R.id.tv_age, dynamicBean.getUser().getAge());
        holder.setTextOrHide(R.id.tv_content, dynamicBean.getContent());
        holder.setText(R.id.tv_watch, dynamicBean.getComment_num());
        holder.setText(R.id.tv_time, dynamicBean.getShow_at_text());
        holder.setText(R.id.tv_like, dynamicBean.getLike_num());

        // 加载贵族图标
        if (TextUtils.isEmpty(dynamicBean.getUser().getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImageUrl(R.id.iv_noble, dynamicBean.getUser().getNoble_icon_url());
        }

        // 话题标签
        if (dynamicBean.getTalk() != null && !TextUtils.isEmpty(dynamicBean.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setText(R.id.tv_topic_tag, dynamicBean.getTalk().getName());
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }

        // Like icon selection follows is_like, and the verified badge shows only when
        // real_person_status is 1.
        holder.setSelected(R.id.iv_like, dynamicBean.isIs_like());
        holder.setVisibility(R.id.iv_auth, dynamicBean.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_location, dynamicBean.getCity_name());
        // The separator between time and location is visible only when both the city name and the
        // time text are non-empty.
        holder.setVisibleOrInvisible(R.id.v_time_line_location,
                TextUtils.isEmpty(dynamicBean.getCity_name()) || TextUtils.isEmpty(dynamicBean.getShow_at_text()) ? false : true);

        // Both binders run on every bind. bindVideo hides audio and images for a video, and
        // bindAudioAndImages returns early for one, so a recycled row never keeps views of the
        // other kind.
        bindVideo(holder, position, dynamicBean);
        bindAudioAndImages(holder, position, dynamicBean);

        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * 绑定视频信息
     */
    public final void bindVideo(BaseViewHolder holder, int position, Dynamic dynamicBean) {
        // Non-video rows only hide the player and cover here; their audio and image views are set
        // by bindAudioAndImages.
        if (!dynamicBean.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        // 隐藏音频与图片
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        // 显示容器
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);

        // Sizes scale a 375-wide layout to the screen and subtract 15dp, multiplying before the
        // integer division. With 1080 px and 15dp as 45 px: 1080*296/375 = 852, minus 45 gives
        // 807; 1080*221/375 = 636, minus 45 gives 591.
        int videoHeight = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
        int videoWidth = DisplayHelper.getWidthPixels() * 221 / 375 - DisplayHelper.dp2px(15);

        RelativeLayout playerContainer = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
        // Container, prepare view and cover all get the same size, width taken from videoHeight
        // and height from videoWidth, which is 807 by 591 in the example above.
        containerParams.width = videoHeight;
        containerParams.height = videoWidth;
        playerContainer.setLayoutParams(containerParams);

        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams prepareParams = prepareView.getLayoutParams();
        prepareParams.width = videoHeight;
        prepareParams.height = videoWidth;
        prepareView.setLayoutParams(prepareParams);

        View coverView = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = videoHeight;
        coverParams.height = videoWidth;
        coverView.setLayoutParams(coverParams);

        // 视频封面
        imageLoader.loadImageWithPlaceholder(dynamicBean.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    /**
     * 绑定音频和图片
     */
    public final void bindAudioAndImages(BaseViewHolder holder, int position, Dynamic dynamicBean) {
        // Video rows are fully set by bindVideo.
        if (dynamicBean.isVideo()) return;
        User user = dynamicBean.getUser();
        // The clip shows only when both URL and duration are present. The duration must be a
        // decimal integer, since Integer.parseInt throws NumberFormatException otherwise and the
        // bind fails.
        if (!TextUtils.isEmpty(dynamicBean.getAudio_url()) && !TextUtils.isEmpty(dynamicBean.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, DurationFormatter.format(Integer.parseInt(dynamicBean.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        // 图片
        String[] previews = dynamicBean.getPreview_urls();
        // A null array hides the grid; an empty array keeps it visible with no tiles.
        if (previews == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);


        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> list = new ArrayList<>();
        for (String url : previews) {
            list.add(new Album(url));
        }
        list.size();
        // Vertical grid of 6 spans where every tile takes 2, so three images fit per row; 5
        // previews fill rows of 3 and 2. A new layout manager and AlbumGridAdapter replace the
        // recycled row's on each bind.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context6, 6, 1, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return 2;
            }
        });
        // Nested scrolling is turned off so the inner grid does not take part in the outer list's
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        AlbumGridAdapter adapter = new AlbumGridAdapter(list);
        int mode = AlbumGridAdapter.MODE_PREVIEW;
        adapter.setDisplayMode(mode);
        recyclerView.setAdapter(adapter);
        // The item and its user are captured as they were at bind time for use inside the click
        // listener.
        final Dynamic dynamic = dynamicBean;

        adapter.setItemClickListener(new AlbumGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int picture_index) {
                // Uses the current adapter position of the holder, read at click time.
                int currentPosition = holder.getAdapterPosition();
                Dynamic tempdynamic = dataSource.getDynamic(currentPosition);
                if (tempdynamic == null) return;
                String[] file_urls = tempdynamic.getFile_urls();
                // Taps past the end of the current item's file list are ignored; index 3 with 3
                // files is dropped since 3 > 2.
                if (file_urls == null || picture_index > file_urls.length - 1) return;
                // The third tile opens the detail page when there are more than three files. With
                // 5 files, index 2 goes to detail; with exactly 3 files, it opens the preview at
                // index 2.
                if (picture_index == 2 && file_urls.length > 3) {
                    dataSource.openDetail(currentPosition, false);
                } else {
                    // The preview event mixes sources. The file URLs and position come from the
                    // item read at click time, while the user, id, like state and like count come
                    // from the item captured at bind.
                    dataSource.setSelectedDynamic(dynamic);
                    DynamicLikeEvent vo = new DynamicLikeEvent(user.getId(),
                            dynamic.getId(), "from_dynamic", dynamic.isIs_like(),
                            currentPosition, dynamic.getLike_num(), picture_index, file_urls);
                    vo.setNickname(user.getNickname());
                    dataSource.getRouter().showImagePreview(vo);
                }
            }
        });
    }

    // ---------------- 点击事件 ----------------
    public class ItemClickHandler extends listener.NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickHandler(BaseViewHolder holder1) {
            holder = holder1;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Position is read at click time, so a row moved or recycled since binding maps to its
            // current item; if the data source gives no item the click is dropped.
            int adapterPosition = holder.getAdapterPosition();
            Dynamic dynamic = dataSource.getDynamic(adapterPosition);
            if (dynamic == null) return;
            User user = dynamic.getUser();
            // Child ids are checked first; the only other registered view, the row itself, falls
            // to the final branch.
            if (id == R.id.rl_like) {
                dataSource.likeDynamic(adapterPosition);
            } else if (id == R.id.view_video_cover) {
                dataSource.getRouter().playVideo(dynamic.getVideoForm());
            } else if (id == R.id.svga_accost) {
                dataSource.accost(adapterPosition);
            } else if (id == R.id.iv_avatar) {
                // Only the avatar branch needs the user, and a null user ignores the tap.
                if (user == null) return;
                dataSource.getRouter().openUserDetail(user.getId());
            } else if (id == R.id.tv_audio_container) {
                // Playback continues asynchronously in AudioDownloadCallback once the clip has
                // downloaded.
                downloadAndPlayAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                showDeleteDialog(adapterPosition);
            } else if (id == R.id.tv_topic_tag) {
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) {
                    dataSource.getRouter().openTopic(dynamic.getTalk());
                }
            } else if (id == R.id.tv_watch) {
                // The comment count opens the detail page with true; the row body, like the third
                // image tile, opens it with false.
                dataSource.openDetail(adapterPosition, true);
            } else {
                dataSource.openDetail(adapterPosition, false);
            }
        }
    }

    /**
     * The callback gets this adapter, the row and the player so the runnable can mark this row as
     * the one playing.
     */
    public final void downloadAndPlayAudio(String audioAddress, AudioPlayer player, BaseViewHolder holder) {
        DownloadUtil.load(audioAddress, new AudioDownloadCallback(this, holder, player));
    }

    /**
     * The position is fixed when the dialog opens, and the item at it is looked up again only on
     * confirm; cancelling does nothing.
     */
    public final void showDeleteDialog(final int adapterPosition) {
        new ConfirmDialog2(context6, "确定删除此条动态吗？", "delete_dynamic",
                new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(String tag, String id) {
                        Dynamic dynamic = dataSource.getDynamic(adapterPosition);
                        if (dynamic == null) return;
                        dataSource.deleteDynamic(dynamic.getId(), adapterPosition);
                    }

                    @Override
                    public void onCancel(String tag) {
                    }
                }).show();
    }

    /**
     * Both guard against a null player and act only on the player, leaving playingHolder and
     * nowPlayPosition unchanged.
     */
    public void stopAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    public void pauseAudio() {
        if (audioPlayer != null) audioPlayer.pause();
    }

    /**
     * Restores the last playing row's idle look by stopping its animation, showing the placeholder
     * and unselecting the audio icon, skipping views that are missing. playingHolder is not
     * cleared, so repeated calls reset the same row.
     */
    public void resetAudioPlayState() {
        if (playingHolder != null) {
            SVGAImageView svga_audio_play = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            ImageView iv_audio = (ImageView) playingHolder.findView(R.id.iv_audio);
            if (svga_audio_play != null) {
                svga_audio_play.stopAnimation(true);
                svga_audio_play.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (iv_audio != null) {
                iv_audio.setSelected(false);
            }
        }
    }

    public boolean isAudioPlaying() {
        // Reports false when there is no player.
        return audioPlayer != null && audioPlayer.isPlaying();
    }
}
