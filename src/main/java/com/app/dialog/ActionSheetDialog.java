/*
 * Builds a bottom sheet from a list of DialogItems. The constructor inflates one row per item into
 * ll_items, fills it through bindRow, wires its click, and then wires the cancel row. A row click
 * dismisses the sheet and passes position and item to onItemPicked, which reaches the single
 * listener held, whichever of the three setters set it. setHeader fills an optional header above
 * the rows.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;

import java.util.List;

import dialog.DialogItem;

/**
 * A list of actions sliding up from the bottom, with a cancel row. Picking one closes the sheet
 * and tells the listener its position and item.
 */
public class ActionSheetDialog extends BaseDialog {

    public interface ItemClickListener {
        void onItemClick(int position, DialogItem item);
    }

    protected final List<DialogItem> items;
    protected final TextView headerView;
    private ItemClickListener itemClickListener;

    public ActionSheetDialog(Context context, List<DialogItem> items) {
        // Bottom gravity with width -1 and height -2, so the sheet spans the screen's width and is
        // as tall as its rows.
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        this.items = items;
        setContentView(R.layout.dialog_action_sheet);
        LinearLayout container = findViewById(R.id.ll_items);
        headerView = findViewById(R.id.tv_header);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null list gives a sheet with only the cancel row.
        for (int i = 0; items != null && i < items.size(); i++) {
            final int position = i;
            final DialogItem item = items.get(i);
            View row = inflater.inflate(R.layout.item_action_sheet, container, false);
            // The price text wins over the subtitle, and whichever is picked is appended right
            // after the title with no separator: title "Gift" with an empty price and subtitle
            // "x2" gives "Giftx2"; both empty leave the title alone.
            String price = TextUtils.isEmpty(item.getPriceText()) ? item.getSubtitle() : item.getPriceText();
            bindRow(row, item, TextUtils.isEmpty(price) ? item.getTitle() : item.getTitle() + price);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a listener that opens another dialog
                    // does so after this sheet has been dismissed.
                    dismiss();
                    onItemPicked(position, item);
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Fills a menu row (tv_title, tv_tip, iv_icon) with item, its title reading title. */
    public static void bindRow(View row, DialogItem item, String title) {
        TextView titleView = row.findViewById(R.id.tv_title);
        TextView tip = row.findViewById(R.id.tv_tip);
        ImageView icon = row.findViewById(R.id.iv_icon);
        titleView.setText(title);
        // -1 means keep the colour the row layout sets.
        if (item.getColor() != -1) {
            titleView.setTextColor(item.getColor());
        }
        tip.setText(item.getTip());
        tip.setVisibility(TextUtils.isEmpty(item.getTip()) ? View.GONE : View.VISIBLE);
        // 0 means no icon: the row's icon view is then left as the layout has it.
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setHeader(String header) {
        headerView.setText(header);
        headerView.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
    }

    /**
     * With no listener set, a pick only closes the sheet.
     */
    protected void onItemPicked(int position, DialogItem item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }
}
