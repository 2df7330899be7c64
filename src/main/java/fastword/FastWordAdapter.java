/*
 * Shows the presenter's phrase list with one row per phrase, and passes a tapped row's position to
 * presenter.selectWord, which hands the phrase to the view.
 */
package fastword;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.FastWord;
import com.chat.topicgroup.R;

import listener.NormalClickListener;

/**
 * One row per common phrase; a tap picks it.
 */
public class FastWordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final FastWordPresenter presenter;

    public FastWordAdapter(FastWordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getWords().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_common_words_kiwi;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        FastWord word = presenter.getWord(position);
        if (word == null) {
            return;
        }
        holder.setText(R.id.tv_content, word.getContent());
        // Hides the divider under the last row: with 3 phrases, position 2 gets GONE and positions
        // 0 and 1 keep their divider.
        holder.setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, and it captures the position of that bind.
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.selectWord(position);
            }
        });
    }
}
