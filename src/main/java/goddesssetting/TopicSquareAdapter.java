/*
 * Binds the presenter's settings menus into rows with a title and an optional subtitle. Row count
 * and content read the presenter's list directly, and a tap goes back to the presenter to open the
 * menu's address.
 */
package goddesssetting;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.TabMenu;
import com.dordabex.goddess.setting.R;

/** The settings screen's menu rows; a tap opens the row's address. */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public GoddessPresenter presenter;

    public TopicSquareAdapter(GoddessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_goddess_setting_menu;
    }

    @Override
    public int getItemCount() {
        return presenter.getMenus().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getMenu gives null out of range, and such a row is left unbound.
        final TabMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }
        holder.setText(R.id.tv_title, menu.getTitle());
        holder.setTextOrHide(R.id.tv_sub_title, menu.getSub_head());
        // The listener is set again on each bind so that it captures the menu now at this row's
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMenu(menu);
            }
        });
    }
}
