/*
 * Binds each row of the family member list to the presenter's member at that position, and turns a
 * row tap into presenter.showStatus with the row's current adapter position.
 */
package familymember;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.family2.FamilyMemberPresenter;

import com.app.model.protocol.bean.User;
import com.sylevik.family.R;

/** Rows of the family member list; a tap hands the row position to the presenter. */
public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final FamilyMemberPresenter presenter;

    public FamilyMemberAdapter(FamilyMemberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_member;
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not bind time, so the position stays right after rows move; -1
                // means the row is no longer bound, and the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    presenter.showStatus(position);
                }
            }
        });
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_name, user.getNickname());
        // The server's status text is the default label. A patriarch or elder flag replaces it,
        // and patriarch is checked first, so it wins when both are set.
        String role = user.getStatus_text();
        if (user.isPatriarch()) {
            role = "族长";
        } else if (user.isElder()) {
            role = "长老";
        }
        // A null label is shown as empty text.
        holder.setText(R.id.tv_status, role == null ? "" : role);
        holder.setVisibility(R.id.tv_forbidden, user.isForbidden() ? View.VISIBLE : View.GONE);
    }
}
