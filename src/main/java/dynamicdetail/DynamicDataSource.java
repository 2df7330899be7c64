/*
 * Adapts the shared dynamic list row to the detail page, with DynamicDetailPresenter as the data
 * source. It adds the greet tap and a long press on the text. On each bind it hides the delete and
 * more buttons and shows whether the author was already greeted.
 */
package dynamicdetail;

import android.content.Context;
import android.view.View;

import app.adapter.BaseViewHolder;
import app.dynamic.adapter.DynamicListAdapter;

import com.sylevik.m.dynamiclist.R;

import listener.NormalClickListener;

/**
 * The dynamic at the top of the detail page: the feed row with greet, and a long press on the text
 * for its menu.
 */
public class DynamicDataSource extends DynamicListAdapter {

    private final DynamicDetailPresenter presenter;

    public DynamicDataSource(Context context, DynamicDetailPresenter presenter) {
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
        holder.setOnClickListener(R.id.iv_svga_container, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.accost(holder.getAdapterPosition());
            }
        });
        View content = holder.findView(R.id.tv_content);
        // When no tv_content view is found, no long press is set.
        if (content != null) {
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    presenter.showContentMenu();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // The base binding runs first, so the hidden buttons and the greet state set here take
        // precedence over what the base row shows.
        super.bindItem(holder, position);
        holder.setVisibility(R.id.tv_delete, View.GONE);
        holder.setVisibility(R.id.iv_more, View.GONE);
        if (presenter.getDynamic(position) != null) {
            holder.setSelected(R.id.iv_svga_container, presenter.getDynamic(position).isIs_ringed());
        }
    }
}
