/*
 * Binds the presenter's user list to a RecyclerView in which each row is either a user card or a
 * banner carousel, chosen by whether that row's user carries banners. Clicks go through one
 * ItemClickListener per holder, which reads the holder's stored position and then rings the user,
 * opens a profile or link, or downloads and plays the voice monologue. Playback state is shared
 * across rows through the holder and playingPosition fields: PlayRunnable writes them when a clip
 * starts, resetPlayingView reads holder to restore the old row, and onViewDetachedFromWindow reads
 * playingPosition to stop playback when that row scrolls away.
 */
package app.recommend2;

import app.adapter.BannerImageAdapter;
import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;
import app.image.ImageLoader;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import audio.AudioPlayer;
import session.UserSession;
import format.DurationFormatter;
import listener.NormalClickListener;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BannerNested;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.sylevik.recommend_hy.R;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * Adapter 层：纯 UI 适配器，调用 Presenter 获取数据，Presenter 不感知 Adapter。
 */
public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RecommendPresenter presenter;
    public ImageLoader tagLoader;
    /**
     * Holder of the row whose audio is playing, written by PlayRunnable and read by
     * resetPlayingView; it stays null until the first clip starts.
     */
    public BaseViewHolder holder;
    public AudioPlayer audioPlayer;
    /**
     * Adapter position of the playing row, or -1 before any clip has started.
     */
    public int playingPosition = -1;
    public FragmentActivity activity;

    public RecommendAdapter(FragmentActivity activity, RecommendPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        // A single tag loader and a single audio player are shared by every row of this adapter.
        tagLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_hy;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    public boolean isAudioPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return false;
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so a banner row inserted by the
        // presenter counts as a row.
        return presenter.getUsers().size();
    }

    @Override
    public int getLayoutResource(int viewType) {
        // View types are layout resource ids (see getItemViewType), so the type is returned as the
        // layout to inflate.
        return viewType;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is made per holder and reused across rebinds; it reads holder.position at
        // click time, so it follows whichever row the holder currently shows.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_accost, itemClickListener, false);
        holder.setClickListener(R.id.iv_avatar, itemClickListener, false);
        holder.setClickListener(R.id.tv_audio_container, itemClickListener, false);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Only a user with a non-empty banner list gets the banner layout; every other row,
        // including a null user from an out-of-range position, uses the user card.
        User user = presenter.getUser(position);
        if (user != null && user.getBanners() != null && user.getBanners().size() > 0) {
            return R.layout.layout_banner_view_home;
        }
        return R.layout.item_recommend_hy;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // For a position outside the presenter's list nothing is bound, and holder.position keeps
        // its earlier value.
        if (user == null) {
            return;
        }
        if (getItemViewType(position) == R.layout.item_recommend_hy) {
            holder.itemView.setTag(R.id.iv_avatar, position);
            FrameAvatarView ivAvatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
            ivAvatar.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
            holder.setVisible(R.id.iv_news_user, user.isIs_new_user());
            holder.setText(R.id.tv_nickname, user.getNickname());
            if (!TextUtils.isEmpty(user.getNickname_color())) {
                // The colour is applied only when a colour string is present; Color.parseColor
                // expects a form such as #RRGGBB.
                holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
            }

            // 实名认证图标
            holder.setVisibility(R.id.iv_real_name, user.isIs_show_id_card_icon() && user.isAuthIdCard() ? View.VISIBLE : View.GONE);
            // 真人认证徽章
            holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
            // 年龄
            holder.setText(R.id.tv_age, user.getAge() + "岁");
            // 城市
            holder.setText(R.id.tv_location, user.getCity_name());
            // 身高
            if (!TextUtils.isEmpty(user.getHeight_text())) {
                holder.setVisibility(R.id.tv_height, View.VISIBLE);
                // Height and income are prefixed with a middle dot so they read as extra fields
                // after the city, and an empty value hides its view.
                holder.setText(R.id.tv_height, "·" + user.getHeight_text());
            } else {
                holder.setVisibility(R.id.tv_height, View.GONE);
            }
            // 收入
            if (!TextUtils.isEmpty(user.getIncome())) {
                holder.setVisibility(R.id.tv_income, View.VISIBLE);
                holder.setText(R.id.tv_income, "·" + user.getIncome());
            } else {
                holder.setVisibility(R.id.tv_income, View.GONE);
            }
            //如果已经打招呼了直接显示已搭招呼，否则不显示
            holder.setSelected(R.id.iv_svga_container, user.isIs_ringed() ? true : false);
            // 优先显示文本独白，其次语音独白，再次个人简介
            if (!TextUtils.isEmpty(user.getMonologue())) {
                //显示文本独白
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
                holder.setText(R.id.tv_monologue, user.getMonologue());
            } else if (!TextUtils.isEmpty(user.getAudio_url())) {
                //语音独白
                holder.setVisibility(R.id.tv_monologue, View.GONE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                // Only the formatted duration is shown here; the clip itself is fetched when the
                // audio container is clicked.
                String formattedDuration = DurationFormatter.format(user.getAudio_duration());
                holder.setPlainText(R.id.tv_audio, formattedDuration);

            } else if (!TextUtils.isEmpty(user.getDescription())) {
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
                holder.setText(R.id.tv_monologue, user.getDescription());
            } else {
                // With no monologue, audio or description, both text areas are hidden.
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.GONE);
            }

            // 直播状态指示器
            ImageView ivLiveStatus = (ImageView) holder.findView(R.id.iv_live_status);

            ivLiveStatus.setVisibility(user.isLiving() ? View.VISIBLE : View.GONE);

            // The live icon image is set on every bind, and the voice room marker is shown only
            // when that status equals 1.
            holder.setImageResource(R.id.iv_live_status, R.mipmap.icon_liveing_home);
            holder.setVisible(R.id.iv_lantaren_status, user.getFull_voice_room_status() == 1);

            // 贵族状态标签：有图标则显示，无则隐藏
            if (TextUtils.isEmpty(user.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
                holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            }
            final SVGAImageView svGATag = (SVGAImageView) holder.findView(R.id.svga_tag);
            final AnsenTextView nickView = (AnsenTextView) holder.findView(R.id.tv_nickname);
            TagInfo tag = user.getTag();
            if (tag != null) {
                svGATag.setVisibility(View.VISIBLE);
                // SVGA tags are played from their URL, and any other tag is loaded as an image
                // into the same view.
                if (tag.isSvga()) {
                    svGATag.playFromUrl(tag.getTag_url());
                } else {
                    tagLoader.loadImageFromUrl(tag.getTag_url(), svGATag);
                }
                // With a tag shown, the nickname is limited to 3 ems to leave room for the tag;
                // without one it may use 7.
                nickView.setMaxEms(3);
            } else {
                // Stopping the animation and clearing the drawable keeps a recycled holder from
                // showing a previous user's tag.
                svGATag.setVisibility(View.GONE);
                svGATag.stopPlaying();
                svGATag.setImageDrawable(null);
                nickView.setMaxEms(7);
            }

            nickView.setEllipsize(TextUtils.TruncateAt.END);
            nickView.setMaxLines(1);
            nickView.setSingleLine();
        } else {
            // Banner rows take their list from the user built by the presenter that carries only
            // banners.
            bindBanners((BannerNested) holder.findView(R.id.banner_home_top), user.getBanners());
        }
        // ItemClickListener reads this position on click; it is stored for both layouts, but not
        // when the user is null.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * 绑定 Banner 数据
     */
    public void bindBanners(BannerNested banner, List<Banner> list) {
        // For a missing view or an empty list nothing is done, so the banner keeps whatever it
        // showed before.
        if (banner != null && list != null && list.size() != 0) {
            // A new banner adapter and a new indicator are created each time this row is bound.
            BannerImageAdapter bannerAdapter = new BannerImageAdapter(list);
            FragmentActivity activity = this.activity;
            banner.setVisibility(View.VISIBLE);
            banner.setIntercept(true);
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver(activity).setIndicator(new CircleIndicator(activity));
            // Clicks pass the clicked banner and its index to onBannerClick.
            bannerAdapter.setOnBannerListener((data, p) -> onBannerClick(data, p));

        }

    }

    /**
     * Banner 点击跳转
     */
    private void onBannerClick(Banner banner, int position) {
        // A banner without a redirect URL does nothing when clicked.
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getAppController().getRouter().openUrl(banner.getRedirect_url());
        }
    }

    public final void playAudioFile(String audioUrl, final AudioPlayer audioPlayer, BaseViewHolder holder) {
        // The URL is downloaded first; AudioCallback starts playback only when a local path comes
        // back, so the row is marked as playing only after the download.
        DownloadUtil.load(audioUrl, new AudioCallback(this, holder, audioPlayer));
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void resetPlayingView() {
        // Restores the row recorded in holder, not the row being bound: its animation is stopped,
        // the play image is reset and the icon is deselected. It does nothing before any clip has
        // played.
        if (holder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView image = (AnsenImageView) holder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (image != null) {
                image.setSelected(false);
            }
        }
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the row that was playing goes off screen, playback is stopped and the player
        // released.
        if (holder.getAdapterPosition() == playingPosition) {
            // Before any clip starts, playingPosition is -1, the same value getAdapterPosition
            // returns for a holder with no position, so in that case the isPlaying check decides.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }

        }
    }

    /**
     * Item 点击监听
     */
    public class ItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;


        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // This is the position bindItem last stored, not getAdapterPosition.
            int position = holder.position;
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.rl_accost) {
                // The presenter sends the ring request and reports success through
                // RecommendView.onRingResult.
                presenter.ringUser(position);
            } else if (v.getId() == R.id.iv_avatar) {
                // A user's own click URL takes precedence over the default profile page.
                if (TextUtils.isEmpty(user.getClick_url())) {
                    ServiceLocator.getRouter().openUserDetail(user.getId());
                } else {
                    ServiceLocator.getRouter().openUrl(user.getClick_url());
                }
            } else if (v.getId() == R.id.tv_audio_container) {
                // No download starts while the session reports audio as busy.
                if (UserSession.getInstance().isAudioBusy()) {
                    return;
                }
                playAudioFile(user.getAudio_url(), audioPlayer, holder);
            } else {
                //进入个人详情
                ServiceLocator.getRouter().openUserDetail(user.getId());
            }
        }
    }

}
