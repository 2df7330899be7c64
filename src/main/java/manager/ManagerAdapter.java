/*
 * Binds each row straight from the presenter's user list, without copying it. Removal requests go
 * back through the presenter with the roomId and type most recently set by updateParams.
 */
package manager;

import android.content.Context;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

/**
 * Rows of the manager or muted list. The anchor (isManager) gets a button on each row to remove
 * the user from the list.
 */
public class ManagerAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final ManagerPresenter presenter;
    private String roomId;
    private String type;
    /**
     * Decides whether the remove button shows; it is set by the constructor and again by
     * updateParams.
     */
    private boolean isManager;

    public ManagerAdapter(Context context, ManagerPresenter presenter, boolean isManager) {
        this.context = context;
        this.presenter = presenter;
        this.isManager = isManager;
    }

    /**
     * Call this before any removal can be clicked, since roomId and type start as null. With a
     * null type, rows show the non-banned label and removal sends "cancel_manger".
     */
    public void updateParams(String roomId, String type, boolean isManager) {
        this.roomId = roomId;
        this.type = type;
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_manager_kiwi;
    }

    @Override
    public int getItemCount() {
        // The count reads the presenter's list directly, so whoever changes that list must notify
        // this adapter.
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        ((LevelView) holder.findView(R.id.lv_user_level)).setLevel(user.getFortune_level_info());
        holder.setVisible(R.id.tv_remove, isManager);
        // Only the exact "banned" type gets the banned label; every other type gets the other
        // label.
        holder.setText(R.id.tv_remove, ManagerPresenter.TYPE_BANNED.equals(type) ? "解除禁言" : "取消场控");
        // The row position is stored as a tag keyed by the button's id; removeListener reads it
        // back from there.
        holder.setClickListenerWithTag(R.id.tv_remove, removeListener, position);
    }

    private final NormalClickListener removeListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // If the list has shrunk since binding, getUser returns null and no request is sent.
            User user = presenter.getUser((int) view.getTag(view.getId()));
            if (user != null) {
                presenter.removeUser(roomId, type, user);
            }
        }
    };
}
