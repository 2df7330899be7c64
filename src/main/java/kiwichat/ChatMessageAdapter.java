/*
 * Gives MessageListAdapter the presenter's message list and routes row taps. An avatar tap goes
 * only to ChatView.onAvatarClick. Any other tap reaches onMessageClick, and an audio row is first
 * played through a single shared MediaPlayer. Starting a clip always closes the previous player,
 * and release and playback errors both go through closeVoicePlayback.
 */
package kiwichat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Audio;

import java.io.IOException;
import java.util.List;

/**
 * The private chat's rows. A tap goes to the view's onMessageClick; a voice row's tap also plays
 * the clip (one at a time) and marks it played.
 */
public class ChatMessageAdapter extends MessageListAdapter {
    private final ChatPresenter presenter;
    /**
     * The only player; it is null when nothing is loading or playing.
     */
    private MediaPlayer player;

    public ChatMessageAdapter(Context context, ChatPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected List<ChatMsgDM> getMessages() {
        return presenter.getMessages();
    }

    @Override
    protected void onMessageClick(View view, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        ChatView chatView = (ChatView) presenter.getIView();
        // An avatar tap returns early, so it neither plays audio nor reaches onMessageClick.
        if (view.getId() == k.i.w.i.m.chat.R.id.iv_avatar) {
            chatView.onAvatarClick(position);
            return;
        }
        // Clips are skipped while CallState reports busy, but the tap still reaches the view
        // below.
        if (message != null && message.isAudio() && !calls.CallState.getInstance().isBusy()) {
            play(message, position);
        }
        chatView.onMessageClick(view, position);
    }

    private void play(ChatMsgDM message, final int position) {
        Audio audio = message.getAudio();
        // The old player is released before the URL check, so tapping a row that has no URL still
        // stops the clip that is playing.
        closeVoicePlayback();
        if (audio == null || audio.getAudio_url() == null) {
            return;
        }
        final ChatView chatView = (ChatView) presenter.getIView();
        player = new MediaPlayer();
        try {
            player.setDataSource(audio.getAudio_url());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation is done. onAudioReady
                    // then gets the row's position.
                    mp.start();
                    chatView.onAudioReady(position);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    closeVoicePlayback();
                    chatView.onAudioFailed(position);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // setDataSource and the other calls can throw on a bad source or a bad player state.
            // In that case the player is freed and the row is reported as failed.
            closeVoicePlayback();
            chatView.onAudioFailed(position);
        }
    }

    public void closeVoicePlayback() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that has not reached a started or
                // prepared state. The exception is ignored so that release still runs.
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        closeVoicePlayback();
    }
}
