/*
 * Shows the exit notices held by a FamilyExitPresenter, which reuses the join-request list and
 * paging. Each row shows an avatar, a name and the notice text, with no selection or tap handling.
 */
package familyexit;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.sylevik.family.R;

/** Rows of family exit notices: who left and the notice text. */
public class FamilyExitAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final FamilyExitPresenter presenter;

    public FamilyExitAdapter(FamilyExitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_exit_notice;
    }

    @Override
    public int getItemCount() {
        return presenter.getList().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getItem gives null for a position outside the list, and the row is then left as it was.
        User user = presenter.getItem(position);
        if (user == null) {
            return;
        }
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_name, user.getNickname());
        String text = user.getStatus_text();
        // A null status becomes empty text, so a recycled row does not keep an older notice.
        holder.setText(R.id.tv_content, text == null ? "" : text);
    }
}
