/*
 * Binds the followed users held by MyFollowPresenter and routes taps: the follow button goes to
 * toggleFollow, the audio bar to playAudio and the rest of the row to openUser. One AudioPlayer is
 * shared by all rows and created on first play. playingIcon remembers which row's icon started
 * playback, so a second tap on the same row stops it, while a tap on another row switches to that
 * row. release frees the player, and the next play creates a new one.
 */
package follow;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;

import audio.AudioPlayer;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.sylevik.fans.R;

import download.DownloadCallback;
import download.DownloadResult;
import listener.NormalClickListener;

/**
 * Rows of followed users: avatar, name, age, the follow button and the voice introduction.
 */
public class MyFollowAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final MyFollowPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Null until the first clip is ready to play, and null again after release.
     */
    private AudioPlayer audioPlayer;
    private ImageView playingIcon;

    public MyFollowAdapter(MyFollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_follow_hy;
    }

    @Override
    public int getItemCount() {
        // A null presenter counts as an empty list.
        return presenter == null ? 0 : presenter.getList().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        // One listener serves the three targets, told apart by view id. The position is read at
        // tap time; a position out of range gives a null user, which the presenter methods and
        // playAudio ignore.
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                if (v.getId() == R.id.tv_follow) {
                    presenter.toggleFollow(position);
                } else if (v.getId() == R.id.ll_audio) {
                    playAudio(presenter.getUser(position), holder.getImageView(R.id.iv_audio));
                } else {
                    presenter.openUser(position);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.setOnClickListener(R.id.tv_follow, listener);
        holder.setOnClickListener(R.id.ll_audio, listener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        imageLoader.loadImageResized(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getShowName());
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        holder.setText(R.id.tv_follow, user.isFollowing() ? "已关注" : "关注");
        holder.setSelected(R.id.tv_follow, user.isFollowing());
        // Audio shows only with a non-empty url and a duration above zero; a 12 second clip reads
        // 12".
        boolean hasAudio = !TextUtils.isEmpty(user.getAudio_url()) && user.getAudio_duration() > 0;
        holder.setVisibility(R.id.ll_audio, hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "\"");
        }
    }

    private void playAudio(User user, final ImageView icon) {
        if (user == null || TextUtils.isEmpty(user.getAudio_url())) {
            return;
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            // Worked case: A is playing and A is tapped again, so playback stops and nothing
            // restarts. If B is tapped instead, A stops and B's clip is fetched and played.
            if (playingIcon == icon) {
                playingIcon = null;
                return;
            }
        }
        DownloadUtil.load(user.getAudio_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(final String path, DownloadResult result) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // The shared player and playingIcon are touched only inside icon.post, on the
                // thread that runs the icon's view messages.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayer();
                        }
                        playingIcon = icon;
                        audioPlayer.play(icon.getContext(), "file://" + path, icon, false, true);
                    }
                });
            }
        });
    }

    /** Stops the voice introduction that is playing, if any. */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
