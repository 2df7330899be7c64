/*
 * A RecyclerView adapter that shows the presenter's quick-reply words as rows. It keeps no list of
 * its own: the item count, each row's text and each click all go through FastWordPresenter, so the
 * presenter's list must change before the adapter is refreshed.
 */
package app.commonwords;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import listener.NormalClickListener;

import android.view.View;

import com.app.model.protocol.bean.FastWord;

import k.i.w.i.m.commonwords.R;

public class FastWordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FastWordPresenter presenter;

    public FastWordAdapter(FastWordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_common_words_kiwi;
    }


    @Override
    public int getItemCount() {
        return presenter.getWords().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        FastWord word = presenter.getWord(position);
        if (word == null) return;
        holder.setText(R.id.tv_content, word.getContent());
        // The divider under a row is hidden only on the last row. The check runs on every bind, so
        // a row that was last and then gets a row below it shows its divider again.
        if (position == presenter.getWords().size() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        // The position is captured when the row is bound. The presenter returns null for an index
        // outside its list, so a stale index sends nothing instead of throwing.
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.sendWordAt(position);
            }
        });
    }


}
