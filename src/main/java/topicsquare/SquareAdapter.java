/*
 * Shows a topic's dynamics using DynamicListAdapter's row binding with its own layout. It wires
 * the accost and more buttons to the SquarePresenter and hides the delete button.
 */
package topicsquare;

import android.content.Context;
import android.view.View;

import app.adapter.BaseViewHolder;
import app.dynamic.adapter.DynamicListAdapter;

import com.sylevik.m.dynamiclist.R;

import listener.NormalClickListener;

/**
 * The dynamics under one topic: the feed row with accost and a more menu instead of delete.
 */
public class SquareAdapter extends DynamicListAdapter {

    private final SquarePresenter presenter;

    public SquareAdapter(Context context, SquarePresenter presenter) {
        super(context, presenter);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_square_dynamic_hy;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener serves both buttons and tells them apart by view id: the accost container
        // greets the author, and any other view (the more button) opens the menu.
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Read at tap time so it matches the row's current position.
                int position = holder.getAdapterPosition();
                if (v.getId() == R.id.iv_svga_container) {
                    presenter.accost(position);
                } else {
                    presenter.showMoreMenu(position);
                }
            }
        };
        holder.setOnClickListener(R.id.iv_svga_container, listener);
        holder.setOnClickListener(R.id.iv_more, listener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Hidden after the base binding on every bind, so a recycled row never shows it.
        holder.setVisibility(R.id.tv_delete, View.GONE);
        if (presenter.getDynamic(position) != null) {
            // The accost button shows as selected once the author is greeted, following the
            // is_ringed flag that accost sets.
            holder.setSelected(R.id.iv_svga_container, presenter.getDynamic(position).isIs_ringed());
        }
    }
}
