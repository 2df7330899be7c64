/*
 * Lists PkInvitePresenter's users as rows of avatar, nickname, live level and an invite button.
 * Count and rows come from the presenter by position. One shared listener turns a button tap back
 * into that user and asks the presenter to invite them.
 */
package pkinvite;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

public class PkInviteAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final PkInvitePresenter presenter;

    public PkInviteAdapter(PkInvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_pk_invite;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        ((LevelView) holder.findView(R.id.lv_user_level)).setLevel(user.getLive_level_info());
        // The row position is stored as the button's tag under the button's own id, where the
        // listener reads it back.
        holder.setClickListenerWithTag(R.id.tv_invite, inviteListener, position);
    }

    private final NormalClickListener inviteListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position is looked up again at tap time; a position past the end of the list
            // gives null and no invite.
            User user = presenter.getUser((int) view.getTag(view.getId()));
            if (user != null) {
                presenter.invite(user);
            }
        }
    };
}
