/*
 * Fills a grid of icon-and-title cells from the item list, reusing recycled cells. Taps go out
 * through itemClickListener with the item's type; setOnItemClickListener keeps the given listener
 * and also points itemClickListener at it, so either setter routes taps. The red dot is decided
 * again on every getView from a stored flag that this adapter only reads.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.SPManager;
import com.braletia.chatinput.R;

import java.util.ArrayList;
import java.util.List;

import morepanel.MorePanelItem;

/**
 * Cells of the chat input's "more" grid. The love-flower cell carries a red dot until it has been
 * clicked once ("love_flower_click").
 */
public class MorePanelAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(String type);
    }

    public interface OnItemClickListener {
        void onClick(String type);
    }

    private final Context context;
    private final List<MorePanelItem> items;
    private ItemClickListener itemClickListener;
    private OnItemClickListener onItemClickListener;

    public MorePanelAdapter(Context context, List<MorePanelItem> items) {
        this.context = context;
        // A null list gives an empty grid.
        this.items = items == null ? new ArrayList<MorePanelItem>() : items;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Setting an ItemClickListener afterwards replaces the routing, while
        // getOnItemClickListener still returns the earlier listener.
        this.itemClickListener = listener == null ? null : listener::onClick;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MorePanelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more_panel, parent, false);
        final MorePanelItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        // Shown only for the "love_flower" item while "love_flower_click" reads false, false also
        // being the default when unset.
        boolean showPoint = TextUtils.equals("love_flower", item.getType())
                && !SPManager.getInstance().getBoolean("love_flower_click", false);
        view.findViewById(R.id.view_point).setVisibility(showPoint ? View.VISIBLE : View.GONE);
        // Bound anew on each call because a recycled cell may now show another item; the listener
        // is read at tap time, so a later setter still applies.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item.getType());
            }
        });
        return view;
    }
}
