/*
 * Lists voice quick replies from QuickReplyPresenter; each row has a remark, a formatted duration,
 * a play area and a send button. Tapping play downloads the clip, and AudioDownloadCallback and
 * AudioPlayRunnable then play it through the one AudioPlayer. Playing a clip records the row in
 * currentHolder and currentPosition. Those fields let resetPlayState clear the old row's animation
 * and let onViewDetachedFromWindow stop audio when that row leaves the screen. Tapping send stops
 * audio and passes the row's position to the presenter.
 */
package quickreply;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import listener.NormalClickListener;
import format.DurationFormatter;

import android.content.Context;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.chat.topicgroup.R;

/**
 * 快捷语音回复 adapter
 */
public class QuickVoiceReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public QuickReplyPresenter presenter;
    /**
     * One player instance is shared by all rows and by every download callback.
     */
    public AudioPlayer audioPlayer;
    public BaseViewHolder currentHolder;
    /**
     * Stays -1 until a clip has started in some row.
     */
    public int currentPosition = -1;

    public QuickVoiceReplyAdapter(QuickReplyPresenter presenter) {
        this.presenter = presenter;
        this.audioPlayer = new AudioPlayer();
    }

    public void setCurrentHolder(BaseViewHolder holder) {
        this.currentHolder = holder;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 当前播放的 item 移出屏幕时停止播放
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the row that started playback is affected: when it goes off screen, running audio
        // is stopped and the player released.
        if (holder.getAdapterPosition() == currentPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    /** 重置播放状态 */
    public void resetPlayState() {
        // There is nothing to reset before the first playback; each view is null-checked
        // separately.
        if (currentHolder != null) {
            SVGAImageView svgaView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (svgaView != null){
                svgaView.stopAnimation(true);
                svgaView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) imageView.setSelected(false);
        }
    }

    /** 列表项布局 */
    @Override
    public int getLayoutId() {
        return R.layout.item_quick_voice_reply;
    }

    /** item 点击事件 */
    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // A single listener per holder serves both the play area and the send button and tells
        // them apart by view id.
        ReplyClickListener onClickListener = new ReplyClickListener(holder);
        holder.setOnClickListener(R.id.tv_audio_container, onClickListener);
        holder.setOnClickListener(R.id.iv_send, onClickListener);
    }

    /** 下载音频 */
    public final void downloadAudio(String fileUrl, AudioPlayer audioPlayer, BaseViewHolder holder) {
        DownloadUtil.load(fileUrl, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    @Override
    public int getItemCount() {
        // The row count follows the presenter's accumulated list.
        return presenter.getQuickReplies().size();
    }

    /** 停止播放 */
    public void stopAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        QuickReply reply = presenter.getReply(position);
        if (reply == null) return;
        holder.setText(R.id.tv_remark, reply.getRemark());
        // The duration passes through String.valueOf and Integer.parseInt before formatting. A
        // value that is not plain integer text throws NumberFormatException.
        String str = DurationFormatter.format(Integer.parseInt(String.valueOf(reply.getDuration())));
        holder.setText(R.id.tv_audio, str);
        // The position is stored on the holder because the click listener is made once per holder
        // at creation and reads the position at click time.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * 点击事件
     */
    public class ReplyClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public ReplyClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // If no reply exists at that position, getReply returns null and the click is ignored.
            int position = holder.position;
            QuickReply reply = presenter.getReply(position);
            if (reply == null) return;

            if (id == R.id.iv_send) { // 回复
                // Playback stops before the reply is handed on.
                stopAudio();
                presenter.sendReply(position);
            } else if (id == R.id.tv_audio_container) { // 播放音频
                // Tapping play does nothing while a call or a room holds the audio.
                if (session.UserSession.getInstance().isAudioBusy()) return;
                downloadAudio(reply.getFile_url(), audioPlayer, holder);
            }
        }
    };
}
