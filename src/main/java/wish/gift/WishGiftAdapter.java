/*
 * Binds Gift items into list cells and tracks one selected gift through both selectedPosition and
 * selectedGift, which are updated together. While autoSelect is on, the first bound item whose
 * is_selected flag is set becomes the selection, and autoSelect then turns off. Clicks go through
 * selectItem, and clearSelection resets both fields. The dialog turns autoSelect on when switching
 * tabs and off when reloading.
 */
package wish.gift;

import adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.annotation.SuppressLint;
import android.view.View;

import com.app.model.protocol.bean.Gift;

import z.albert.wish_list_f.R;

public final class WishGiftAdapter extends BaseRecyclerAdapter<Gift, BaseViewHolder> {
    /**
     * -1 means nothing is selected, so selectItem and clearSelection have no earlier item to
     * unmark.
     */
    public int selectedPosition = -1;
    public Gift selectedGift;
    public boolean autoSelect = true;

    public WishGiftAdapter(WishListPresenter presenter) {
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_wish_gift;
    }

    @Override
    public void bindItem(BaseViewHolder holder, @SuppressLint({"RecyclerView"}) Gift item, int position) {
        View view = holder.itemView;
        initItemView(view);
        // Take over the server-side selection once after new data is shown.
        if (autoSelect && item.isIs_selected()) {
            item.setSelect(true);
            selectedGift = item;
            selectedPosition = position;
            autoSelect = false;
        }
        holder.setVisibleOrInvisible(R.id.iv_select, item.isSelect());
        holder.loadImageUrl(R.id.iv_gift, item.getImage_url());
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_worth, String.valueOf(item.getPrice()));
    }

    @Override
    public void onItemClick(BaseViewHolder holder, Gift item, int position, View view) {
        super.onItemClick(holder, item, position,view);
        selectItem(position, item);
    }

    public final void selectItem(int position, Gift item) {
        // Does nothing when this item is already selected at this position. Otherwise it marks and
        // redraws the new item, then unmarks and redraws the old one. Example: with 2 selected,
        // clicking 5 marks 5, clears 2 and stores 5.
        if (!item.isSelect() || selectedPosition != position) {
            item.setSelect(true);
            notifyItemChanged(position);
            selectedGift = item;
            if (selectedPosition != -1) {
                Gift oldItem = getItem(selectedPosition);
                if (oldItem != null) {
                    oldItem.setSelect(false);
                }
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;
        }
    }

    public final Gift getSelectedGift() {
        return selectedGift;
    }

    public final void clearSelection() {
        if (selectedPosition != -1) {
            Gift oldItem = getItem(selectedPosition);
            if (oldItem != null) {
                oldItem.setSelect(false);
            }
            notifyItemChanged(selectedPosition);
        }
        // Both fields are reset even when nothing was selected, so getSelectedGift returns null
        // afterwards.
        selectedPosition = -1;
        selectedGift = null;
    }

    public final void setAutoSelect(boolean enabled) {
        autoSelect = enabled;
    }
}
