/*
 * Shows the presenter's fan list as recycler rows, each with an avatar, a name, a gender-styled
 * age badge and an optional voice clip. Rows read users from the presenter by position, so the
 * list the presenter fills is the adapter's data source. A click listener made once per view
 * holder reads the row's position from a tag set during binding. It then either downloads and
 * plays that user's clip or opens the user's profile. One audio player is created on the first
 * playback and is shared by all rows until it is released.
 */
package app.fans;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;

import audio.AudioPlayer;

import download.DownloadCallback;
import download.DownloadResult;
import listener.NormalClickListener;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.sylevik.fans.R;

/**
 * 我的粉丝Adapter
 */
public class FansAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FansPresenter presenter;
    public AudioPlayer audioPlayer;

    public FansAdapter(FansPresenter presenter) {
        new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fans_hy;
    }

    /**
     * Releases the shared player and clears the field, so the next playback builds a new one.
     */
    public void releaseImageLoader() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is made per holder, here rather than in bindItem. Because holders are
        // recycled, it holds no position and reads the tag that bindItem refreshes on each bind.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.ll_audio, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's shared list directly, so the count changes whenever the
        // presenter's list callback clears or adds users.
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        }
        // Stores the position as a tag on the row view under the avatar id, and ItemClickListener
        // reads it back to find the tapped user.
        holder.itemView.setTag(R.id.iv_avatar, position);

        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");

        holder.setTextOrHide(R.id.tv_nickname, user.getShowName());
        ((AnsenTextView) holder.findView(R.id.tv_age)).TE6(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        //是否关注
        holder.setVisibility(R.id.tv_follow, View.GONE);
        //音频
        if (user.getAudio_duration() > 0) {
            // The clip row is shown only for a positive duration. For example, 0 hides the row and
            // 15 shows the text "15".
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "");
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
    }

    public class ItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The tag holds the last bound position. Audio clicks go to loadAudio with the row's
            // play icon. Any other click opens the profile only if a user still exists at that
            // position.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.ll_audio) {
                loadAudio(position, holder.getImageView(R.id.iv_audio));
            } else if (null != presenter.getUserAt(position)) {
                presenter.getRouter().openUserProfile(presenter.getUserAt(position).getId());
            }
        }
    }

    public final void loadAudio(int position, ImageView imageView) {
        User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        }
        // The download is asynchronous. The callback posts to the image view, so the player is
        // created and started on the thread that owns that view. An empty path means nothing is
        // played.
        DownloadUtil.load(user.getAudio_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(String path, DownloadResult res) {
                if (!TextUtils.isEmpty(path)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null == audioPlayer) {
                                audioPlayer = new AudioPlayer();
                            }
                            // The downloaded local path is turned into a file URI, and the icon
                            // view is passed to the player so it can reflect playback.
                            audioPlayer.play(context, "file://" + path, imageView, false, true);
                        }
                    });
                }
            }
        });
    }

}
