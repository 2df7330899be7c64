/*
 * Draws one avatar per member from FamilyListPresenter's member list, reading the count from that
 * same list.
 */
package familylist;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.sylevik.family.R;

/** The row of member avatars in the family plaza header. */
public class FamilyAvatarAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final FamilyListPresenter presenter;

    public FamilyAvatarAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_avatar;
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Reads the list directly with no bounds or null check, so the member list must still
        // match getItemCount when the row binds.
        User user = presenter.getMembers().get(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
    }
}
