/*
 * Adapts the inherited dynamic-list rows to another user's dynamics. Rows use their own layout,
 * and the more button is hidden on every bind. The inherited audio player's state and controls are
 * exposed to the screen.
 */
package userdynamic;

import android.content.Context;
import android.view.View;

import app.adapter.BaseViewHolder;
import app.dynamic.adapter.DynamicListAdapter;

import com.sylevik.m.dynamiclist_auth.R;

/**
 * Rows of another user's dynamics (auth variant): as the own list, without delete or menu.
 */
public class DynamicDataSource extends DynamicListAdapter {

    public DynamicDataSource(Context context, UserDynamicPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_dynamic_hy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Runs after the base binding, so it overrides any visibility the base set for the more
        // button, including on recycled rows.
        holder.setVisibility(R.id.iv_more, View.GONE);
    }

    public boolean isPlaying() {
        return isAudioPlaying();
    }

    public void pause() {
        pauseAudio();
    }

    public void release() {
        audioPlayer.release();
    }
}
