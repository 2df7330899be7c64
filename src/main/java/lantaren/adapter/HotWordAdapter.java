/*
 * Binds FastWord entries from a WordSource into item_hot_word_hy rows, one row per word, and
 * forwards row taps to an optional OnWordClickListener. Both the row count and each row's content
 * are read from the same WordSource, so it must be non-null before the adapter is used.
 */
package lantaren.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.FastWord;
import com.module.hy.voiceroom.R;

import java.util.ArrayList;

import lantaren.hotword.WordSource;

public class HotWordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public WordSource wordSource;
    public OnWordClickListener listener;

    public HotWordAdapter(WordSource wordSource) {
        new ArrayList<>();
        this.wordSource = wordSource;
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener {
        public void onWordClick(FastWord word);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_word_hy;
    }

    @Override
    public int getItemCount() {
        return wordSource.getWords().size();
    }
    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // A null word skips binding entirely, so a recycled row keeps the text and click handler
        // from its previous word.
        FastWord word = wordSource.getWord(position);
        if (word == null) return;
        TextView textView = (TextView) holder.findView(R.id.tv_content);
        // Empty content leaves the TextView unchanged, which can also show a recycled row's old
        // text.
        if (!TextUtils.isEmpty(word.getContent()))
        textView.setText(word.getContent());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // click.
                if (listener==null)return;
                listener.onWordClick(word);

            }
        });

    }
}
