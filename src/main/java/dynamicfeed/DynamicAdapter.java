/*
 * Reuses the shared dynamic list row for another user's dynamics with its own layout. It adds a
 * more button that asks UserDynamicPresenter for that row's menu. The video methods pass through
 * to the base's player: one reports whether it is playing, one pauses it, and one releases it.
 */
package dynamicfeed;

import android.content.Context;
import android.view.View;

import app.adapter.BaseViewHolder;
import app.dynamic.adapter.DynamicListAdapter;

import com.sylevik.m.dynamiclist_auth.R;

import listener.NormalClickListener;

/**
 * Rows of another user's dynamics: as the own list, with a menu button instead of delete.
 */
public class DynamicAdapter extends DynamicListAdapter {
    private final UserDynamicPresenter presenter;

    public DynamicAdapter(Context context, UserDynamicPresenter presenter) {
        super(context, presenter);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_dynamic_hy;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setOnClickListener(R.id.iv_more, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position is read at tap time, so the menu matches the row as it stands now.
                presenter.showMoreMenu(holder.getAdapterPosition());
            }
        });
    }

    public boolean isVideoPlaying() {
        return isAudioPlaying();
    }

    public void stopVideo() {
        pauseAudio();
    }

    public void release() {
        // Frees audioPlayer itself, unlike stopVideo, which only pauses.
        audioPlayer.release();
    }
}
