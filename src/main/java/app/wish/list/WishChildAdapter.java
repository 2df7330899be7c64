/*
 * Single-select list adapter for wish options: each row shows an item's title and draws its
 * selected state from that item's own select flag. The adapter also keeps the selected position
 * and item in its own fields, so onItemClick updates both the flags and these fields, then asks
 * for rebinds of the old and new rows. With allowDeselect on, a second tap on the selected row
 * clears the selection; without it, that tap changes nothing.
 */
package app.wish.list;

import app.adapter.BaseAdapter;
import app.adapter.BaseViewHolder;

import android.view.View;

import com.app.model.protocol.bean.WishChild;

import kotlin.jvm.internal.Intrinsics;

import z.albert.wish_list_f.R;

public final class WishChildAdapter extends BaseAdapter<WishChild, BaseViewHolder> {
    public WishChild selectedItem;
    // When set, tapping the selected item again clears the selection.
    public boolean allowDeselect;
    /**
     * -1 means no row is selected; otherwise it is the index of the row whose flag was last set,
     * so the next pick can find and clear that row.
     */
    public int selectedPosition = -1;

    public WishChildAdapter(WishPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
    }

    public final void setAllowDeselect(boolean value) {
        this.allowDeselect = value;
    }

    public final WishChild getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public int getLayoutId(final int viewType) {
        return R.layout.item_wish_manage_child;
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, final WishChild item, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        final int ic_parent = R.id.tv_title;
        holder.setText(ic_parent, item.getTitle());
        final View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        this.setItemLayout(view);
        // The selected look comes only from item.isSelect(), so a row repaints only when
        // notifyItemChanged is called after its flag is flipped.
        holder.setSelected(ic_parent, item.isSelect());
    }

    @Override
    public void onItemClick(final BaseViewHolder holder, final WishChild item, final int position, final View view) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        // Example: row 2 is selected and row 5 is tapped, so the else branch runs: row 5 is set
        // and rebound, row 2 is cleared and rebound, and selectedPosition becomes 5.
        if (item.isSelect() && this.selectedPosition == position) {
            if (this.allowDeselect) {
                // The flag is known to be true here, so the toggle sets it to false.
                item.setSelect(true ^ item.isSelect());
                this.selectedPosition = -1;
                this.selectedItem = null;
                this.notifyItemChanged(position);
            }
        } else {
            this.selectedItem = item;
            item.setSelect(true);
            this.notifyItemChanged(position);
            if (this.selectedPosition != -1) {
                final WishChild subItem = this.getItem(this.selectedPosition);
                if (subItem != null) {
                    subItem.setSelect(false);
                }
                this.notifyItemChanged(this.selectedPosition);
            }
            this.selectedPosition = position;
        }
    }
}
