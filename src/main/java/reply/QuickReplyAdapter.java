/*
 * Lists the voice quick replies held by QuickReplyPresenter, binding each row's remark and
 * formatted duration and sending edit and delete taps to the presenter's QuickReplyView. One
 * AudioPlayer serves every row, and playingPosition remembers which row it plays so a tap can tell
 * starting from stopping. Call release when the list goes away to stop and free the player.
 */
package reply;

import android.content.Context;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import format.DurationFormatter;

import com.app.model.protocol.bean.QuickReply;

import k.i.w.i.m.quickreply.R;
import listener.NormalClickListener;

/**
 * One row per voice quick reply: tap the clip to hear it (a second tap stops it), edit its remark
 * or delete it.
 */
public class QuickReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final QuickReplyPresenter presenter;
    private final QuickReplyView view;
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private int playingPosition = -1;

    public QuickReplyAdapter(Context context, QuickReplyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // The cast holds because QuickReplyPresenter.getIView returns the QuickReplyView it was
        // built with.
        this.view = (QuickReplyView) presenter.getIView();
    }

    @Override
    public int getItemCount() {
        return presenter.getQuickReplies().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_quickreply_kiwi;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position) {
        final QuickReply reply = presenter.getReply(position);
        // getReply returns null for a position outside the list, so such a row is left unbound.
        if (reply == null) {
            return;
        }
        holder.setText(R.id.tv_remark, reply.getRemark());
        holder.setText(R.id.tv_audio, DurationFormatter.format(reply.getDuration()));
        holder.setOnClickListener(R.id.tv_audio_container, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                togglePlay(holder, position, reply);
            }
        });
        holder.setOnClickListener(R.id.tv_edit, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                view.showEditDialog(reply);
            }
        });
        holder.setOnClickListener(R.id.tv_delete, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                view.showDeleteDialog(position, reply.getId());
            }
        });
    }

    private void togglePlay(BaseViewHolder holder, int position, QuickReply reply) {
        // Playback is always stopped first. Example: while row 2 plays, tapping row 2 leaves it
        // stopped, and tapping row 5 starts row 5. Nothing new starts while the user session
        // reports audio as busy.
        boolean same = position == playingPosition && audioPlayer.isPlaying();
        audioPlayer.stop();
        playingPosition = -1;
        if (same || session.UserSession.getInstance().isAudioBusy()) {
            return;
        }
        playingPosition = position;
        audioPlayer.play(holder.itemView.getContext(), reply.getFile_url(), holder.getImageView(R.id.iv_audio), false, true);
    }

    public void release() {
        audioPlayer.stop();
        audioPlayer.release();
        playingPosition = -1;
    }
}
