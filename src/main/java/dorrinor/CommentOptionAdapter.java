/*
 * Shows the star-level evaluation options held by the presenter as a list of selectable rows. The
 * row count and the row data both come from the presenter's current level list. When filterByLevel
 * refills that list, the adapter reads the new entries on the next refresh.
 */
package dorrinor;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.CommentOption;
import com.sylevik.evaluate.R;

public class CommentOptionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DorriNorPresenter presenter;

    public CommentOptionAdapter(DorriNorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_evaluate_option_hy;
    }

    @Override
    public int getItemCount() {
        return this.presenter.getLevelOptions().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        CommentOption option = this.presenter.getOption(position);
        AnsenTextView textView = (AnsenTextView) holder.getTextView(R.id.tv_content);
        textView.setText(option.getContent());
        textView.TE6(option.isSelect(), true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping a row flips the select flag on the shared option object itself, which is
                // what buildSelectedIds later reads. Only that row is redrawn.
                CommentOptionAdapter.this.presenter.getOption(position).setSelect(!CommentOptionAdapter.this.presenter.getOption(position).isSelect());
                CommentOptionAdapter.this.notifyItemChanged(position);
            }
        });
    }
}
