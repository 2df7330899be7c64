/*
 * Shows the presenter's tags as title and value rows, reading the presenter's tag list live
 * instead of keeping a copy. It starts collapsed, which caps it at six rows; setCollapsed changes
 * that and rebinds every row.
 */
package app.userdetail;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.annotation.SuppressLint;

import com.app.model.protocol.bean.TagInfo;
import com.sylevik.userdetail.auth.R;

public class TagAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Source of the rows; while it is null the list shows nothing.
     */
    public UserDetailPresenter presenter;
    public boolean collapsed = true;

    public TagAdapter(UserDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tag_au;
    }

    /**
     * 设置是否折叠
     *
     * @param collapse 是折叠?
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCollapsed(boolean collapse) {
        this.collapsed = collapse;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (presenter == null || presenter.getTags() == null || presenter.getTags().isEmpty()) {
            return 0;
        }
        if (collapsed) {
            // Collapsed cap: 9 tags give 6 rows, and 4 tags give all 4.
            return Math.min(presenter.getTags().size(), 6);
        } else {
            return presenter.getTags().size();
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getTag returns null only for an empty list, so this guard covers a row bound while the
        // tags are cleared.
        TagInfo info = presenter.getTag(position);
        if (info == null) {
            return;
        }
        holder.setText(R.id.tv_title, info.getTagtitle());
        holder.setText(R.id.tv_value, info.getTagvalue());
    }
}
