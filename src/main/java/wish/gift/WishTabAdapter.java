/*
 * Shows gift groups as a row of tabs, each bound to its name with the selected one marked. A tap
 * goes through setSelectedItem, which records the position and group and redraws only the old and
 * new rows. getSelectedTab returns the group last picked, or null before any pick.
 */
package wish.gift;

import android.view.View;

import adapter.BaseAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.GiftP;

import z.albert.wish_list_f.R;

/**
 * The gift groups as tabs; one is selected, and a tap selects it before the listener is told.
 */
public final class WishTabAdapter extends BaseAdapter<GiftP, BaseViewHolder> {
    /**
     * Stays -1 until something is picked, and setSelectedItem then has no previous row to redraw.
     */
    private int selectedPosition = -1;
    private GiftP selectedTab;

    public WishTabAdapter(WishListPresenter presenter) {
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_wish_gift_tab;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, GiftP item, int position) {
        holder.setText(R.id.tv_title, item.getName());
        holder.setSelected(R.id.tv_title, position == selectedPosition);
        bindItemClick(holder.itemView);
    }

    @Override
    public void onItemClick(BaseViewHolder holder, GiftP item, int position, View view) {
        setSelectedItem(position, item);
    }

    public GiftP getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedItem(int position, GiftP tab) {
        int previous = selectedPosition;
        selectedPosition = position;
        selectedTab = tab;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }
}
