/*
 * Binds a feed of posts from a DynamicDataSource into rows showing the author, text and counts,
 * plus either a sized video cover or an image grid with an optional voice clip. Each holder gets
 * one ItemClickListener that finds its post by the holder's adapter position at click time. That
 * listener routes likes, profile, video, delete and detail actions back to the data source or its
 * presenter. One AudioPlayer is shared by all rows. A tap downloads the clip, then PlayAudioTask
 * resets the previous row's animation and records currentHolder and playingPosition.
 * onViewDetachedFromWindow uses playingPosition to stop playback when that row scrolls off.
 */
package app.dynamic.adapter;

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
import audio.AudioPlayer;
import listener.NormalClickListener;
import download.DownloadCallback;
import dynamic.DynamicLikeEvent;
import format.DurationFormatter;
import gallery.ImageGridAdapter;
import app.image.ImageLoader;

import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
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
import com.sylevik.m.dynamiclist_auth.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Source of the post list and receiver of user actions. getItemCount reads its list size, so
     * the source and its list must both be non-null.
     */
    public DynamicDataSource listener;
    public Context context2;
    public ImageLoader imageLoader;
    /**
     * One player shared by every row; playAudio passes it to each download callback.
     */
    public AudioPlayer audioPlayer;
    /**
     * Row currently drawn as playing. PlayAudioTask sets it, and resetAudioView returns it to idle
     * before the next clip starts.
     */
    public BaseViewHolder currentHolder;
    /**
     * Adapter position of the row last started. It stays -1 until a clip plays, so before that no
     * detach matches it.
     */
    public int playingPosition = -1;

    public DynamicListAdapter(Context context, DynamicDataSource listener) {
        this.context2 = context;
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_dynamic_all_hy_auth;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        // One listener is registered per holder for all clickable children and the row itself. It
        // reads the holder's position when clicked, so it stays correct after the holder is
        // rebound to another post.
        super.onViewHolderCreated(holder);
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, itemClickListener);
        holder.setOnClickListener(R.id.view_video_cover, itemClickListener);
        holder.setOnClickListener(R.id.svga_accost, itemClickListener);
        holder.setOnClickListener(R.id.iv_avatar, itemClickListener);
        holder.setOnClickListener(R.id.tv_audio_container, itemClickListener);
        holder.setOnClickListener(R.id.tv_delete, itemClickListener);
        holder.setOnClickListener(R.id.tv_watch, itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // the item whose audio is playing went off screen: stop the playback
        if (holder.getAdapterPosition() == playingPosition) {
            // Both calls are skipped when the player is not playing, so a paused clip of an
            // off-screen row is left paused rather than stopped.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioPlayer.stop();
            }
        }
        MLog.d("zyc", "onViewDetachedFromWindow:adapterPosition-->" + holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return listener.getDynamicList().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Returning early leaves the views as a previous bind set them, because nothing is cleared
        // before these checks.
        Dynamic dynamic = listener.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        User user = dynamic.getUser();
        if (user == null) {
            return;
        }

        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        // Age always comes first, and height, occupation and city are added only when non-empty,
        // each after " | ". For age 25 with only a city set, the text is "25岁 | " followed by the
        // city.
        StringBuilder userInfo = new StringBuilder();
        userInfo.append(String.format("%s岁", user.getAge()));
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            userInfo.append(String.format(" | %s", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            userInfo.append(String.format(" | %s", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            userInfo.append(String.format(" | %s", user.getCity_name()));
        }
        //个人信息
        holder.setText(R.id.tv_age, userInfo);
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setTextOrHide(R.id.tv_location, dynamic.getCity_name());
        // Both helpers always run and each returns early for the post type it does not handle.
        // bindVideo hides the video views for image posts, and bindImages does nothing for video
        // posts.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        // The holder records the bind position and stores itself as the row's tag. Clicks in this
        // adapter use getAdapterPosition instead.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    public final void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {// 显示图片
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        // Size is a fixed fraction of screen width minus 15dp, using integer division. On a 1080px
        // screen where 15dp is 45px, width = 1080*296/375 - 45 = 852 - 45 = 807 and height =
        // 1080*221/375 - 45 = 636 - 45 = 591.
        int coverWidth = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
        int coverHeight = DisplayHelper.getWidthPixels() * 221 / 375 - DisplayHelper.dp2px(15);
        // The container, the player's prepare view and the clickable cover overlay all get the
        // same computed size.
        RelativeLayout relativeLayout = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        params.width = coverWidth;
        params.height = coverHeight;
        relativeLayout.setLayoutParams(params);
        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams = prepareView.getLayoutParams();
        layoutParams.width = coverWidth;
        layoutParams.height = coverHeight;
        prepareView.setLayoutParams(layoutParams);

        View view = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams params2 = view.getLayoutParams();
        params2.width = coverWidth;
        params2.height = coverHeight;
        view.setLayoutParams(params2);
        // The thumbnail comes from the video preview URL, with a placeholder shown while it loads.
        imageLoader.loadImageWithPlaceholder(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    public final void bindImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo())//视频不展示图片
        {
            return;
        }
        User user = dynamic.getUser();
        // The clip row shows only when both URL and duration are non-empty. The duration must
        // parse as an int, or Integer.parseInt throws NumberFormatException during binding.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, DurationFormatter.format(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        // A null preview array hides the grid, but an empty array still shows it with no cells.
        String[] previewUrls = dynamic.getPreview_urls();
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvImg = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> images = new ArrayList<>();
        for (String previewUrl : previewUrls) {
            images.add(new Album(previewUrl));
        }
        int size = images.size();
        // Six spans per row. With 2 or 4 images each cell takes 3 spans, giving two per row (2x1
        // or 2x2). Any other count takes 2 spans each, giving three per row, so 5 images fill rows
        // of 3 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context2, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (size == 4 || size == 2) {
                    return 3;
                }
                return 2;
            }
        });
        // The grid lies inside the scrolling feed, so nested scrolling is turned off and the outer
        // list handles drags.
        rvImg.setNestedScrollingEnabled(false);
        rvImg.setLayoutManager(layoutManager);
        // A new layout manager and adapter are built on every bind, so a rebound row never keeps
        // the previous post's images or span rule.
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(images);
        rvImg.setAdapter(imageGridAdapter);
        imageGridAdapter.setItemListener(new ImageGridAdapter.ImageGridItemListener() {

            @Override
            public void onItemClick(int picIndex) {
                // file_urls is re-read by the holder's current position at click time, while the
                // event uses the dynamic and user captured at bind. The index is ignored if it
                // lies beyond file_urls.
                int currentPosition = holder.getAdapterPosition();
                Dynamic current = listener.getDynamic(currentPosition);
                if (current == null) {
                    return;
                }
                String[] file_urls = current.getFile_urls();
                if (file_urls == null || picIndex > file_urls.length - 1) {
                    return;
                }
                // This runs only after the index check, so a tap outside file_urls neither marks
                // the post nor submits the event.
                listener.markAsViewed(dynamic);
                // user is non-null here because bindItem returns before binding when the
                // user is missing.
                DynamicLikeEvent event = new DynamicLikeEvent(user.getId(), dynamic.getId(),
                        "from_dynamic", dynamic.isIs_like(),
                        currentPosition, dynamic.getLike_num(), picIndex, file_urls);
                event.setNickname(user.getNickname());
                listener.getPresenter().submitLike(event);
            }
        });
    }

    /**
     * The post is looked up when the user confirms, not when the dialog opens, using the position
     * passed in. If no post is found there, the delete is silently dropped.
     */
    public final void showDeleteDialog(int position) {
        new ConfirmDialog2(context2, "确定删除此条动态吗？",  "delete_dynamic", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(String businessObj, String reason) {
                Dynamic info = listener.getDynamic(position);
                if (info == null) {
                    return;
                }
                listener.deleteDynamic(info.getId(), position);
            }

            @Override
            public void onCancel(String businessObj) {
                // Cancel is passed to DialogCallbackHelper with this listener and the tag; dismiss
                // does nothing.
                DialogCallbackHelper.onCancel(this, businessObj);
            }

            @Override
            public void onDismiss(String businessObj) {

            }
        }).show();
    }

    /**
     * The listener keeps the holder rather than a position, so each click uses the post shown at
     * that moment.
     */
    public class ItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            int adapterPosition = holder.getAdapterPosition();
            Dynamic dynamic = listener.getDynamic(adapterPosition);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            // Branches match on view id. The comment-count view calls onDynamicAction with true,
            // while the row itself and any other id fall through to the last branch with false.
            if (id == R.id.rl_like) {
                //点赞
                listener.likeDynamic(adapterPosition);
            } else if (id == R.id.view_video_cover) {
                listener.getPresenter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.iv_avatar) {//打开个人主页
                // Only the profile branch needs the user, so a null user blocks just this action.
                if (user == null) {
                    return;
                }
                listener.getPresenter().openUserProfile(user.getId());
            } else if (id == R.id.tv_audio_container) {
                //播放音频
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                //删除
                showDeleteDialog(adapterPosition);
            } else if (id == R.id.tv_watch) {
                listener.onDynamicAction(adapterPosition, true);
            } else {
                listener.onDynamicAction(adapterPosition, false);
            }
        }
    }

    /**
     * Pause, resume and the playing check act on the one shared player, whichever row it is
     * playing.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void resumeAudio() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Each tap creates a new callback tied to this holder. DownloadUtil.load delivers the local
     * path to its onDownloaded, and playback starts only after that.
     */
    public final void playAudio(String url, AudioPlayer audioPlayer, BaseViewHolder holder) {
        DownloadCallback callback = new AudioDownloadCallback(this, holder, audioPlayer);
        DownloadUtil.load(url, callback);//加载
    }


    /**
     * Returns the previously playing row to idle: it stops the animation, shows the placeholder
     * frame and deselects the icon. It does nothing before any clip has started, and null checks
     * skip views the layout lacks.
     */
    public void resetAudioView() {
        if (currentHolder == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
        ImageView imageView = (ImageView) currentHolder.findView(R.id.iv_audio);
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
            svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
        }
        if (imageView != null) {
            imageView.setSelected(false);
        }
    }
}
