/*
 * Renders FamilyApplyPresenter's join requests, taking the row count and users from the
 * presenter's list and each row's ticked state from its selection.
 */
package familyapply;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.sylevik.family.R;

/** Rows of join requests; a tap selects or unselects the request. */
public class FamilyApplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final FamilyApplyPresenter presenter;

    public FamilyApplyAdapter(FamilyApplyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_apply;
    }

    @Override
    public int getItemCount() {
        return presenter.getList().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        // The click listener is set once per holder and reads the position at tap time, so a row
        // that moves still toggles the right request.
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, reported while the row has no current
                // position; such taps are dropped.
                if (position != -1) {
                    presenter.toggleSelected(position);
                    // Only this row is redrawn; onDataUpdated is not called for a single toggle.
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getItem(position);
        if (user == null) {
            return;
        }
        holder.setSelected(R.id.iv_select, presenter.isSelected(user));
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_name, user.getNickname());
        String text = user.getStatus_text();
        // A null status shows as empty text rather than whatever the recycled row held.
        holder.setText(R.id.tv_content, text == null ? "" : text);
    }
}
