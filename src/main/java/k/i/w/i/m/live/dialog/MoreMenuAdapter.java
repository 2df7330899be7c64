/*
 * Shows each Menu as an icon-and-title grid cell and reports two events to a MenuActionListener: a
 * tap on a cell, with its position and type string, and each binding of the "pk_entrance" cell,
 * with its icon view. The owner supplies the list through setMenus, which swaps it in and redraws
 * every cell; until then the item count is zero.
 */
package k.i.w.i.m.live.dialog;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Menu;

import java.util.List;

import k.i.w.i.m.live.R;

import isWebActivityShowing.NormalClickListener;

public class MoreMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Held by reference, so an owner that changes this list afterwards must call setMenus or
     * notify again.
     */
    public List<Menu> menus;
    public MenuActionListener listener;

    public MoreMenuAdapter(Context mContext, MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_more_menu_kiwi;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder, created once; it reads the holder's position at click time, so
        // it stays correct after the holder is recycled for another item.
        holder.itemView.setOnClickListener(new MenuItemClickListener(holder));
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Menu menu = menus.get(position);
        ImageView ivIcon = holder.getImageView(R.id.menu_icon);
        AnsenTextView tvTitle = (AnsenTextView) holder.findView(R.id.menu_title);
        tvTitle.setText(menu.getTitle());
        ivIcon.setImageResource(menu.getRes_id());
        holder.position = position;
        // Fires on every bind of this cell, including rebinds after setMenus, so the receiver sees
        // repeated calls.
        if (menu.getType().equals("pk_entrance")) {
            if (listener != null) {
                listener.onPkEntranceShown(ivIcon);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (menus == null || menus.isEmpty()) {
            return 0;
        }
        return menus.size();
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    public class MenuItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public MenuItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition is negative while the holder is detached or its update is
            // pending, and such clicks are dropped.
            if (position < 0) {
                return;
            }
            Menu menu = menus.get(position);
            if (listener != null) {
                listener.onMenuClick(position, menu.getType());
            }
        }
    }

    public interface MenuActionListener {
        void onMenuClick(int position, String menuType);

        void onPkEntranceShown(ImageView icon);
    }
}
