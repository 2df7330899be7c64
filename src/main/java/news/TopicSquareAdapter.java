/*
 * Lists YuanFenPresenter's television items by position. Each row shows its content, with the lock
 * shown and the go button hidden. Tapping the go button opens the item's client URL through the
 * presenter's router when there is one.
 */
package news;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Televisions;
import com.sylevik.yuanfen.R;

import square.YuanFenPresenter;

/** The home tab's news ticker: one line per item, locked for its seconds, then a go button. */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public YuanFenPresenter presenter;

    public TopicSquareAdapter(YuanFenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tv_news_hy;
    }

    @Override
    public int getItemCount() {
        return presenter.getTelevisions().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final Televisions item = presenter.getTelevision(position);
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_content, item.getContent());
        holder.setVisibility(R.id.ll_lock, View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the row while it is hidden.
        holder.setVisibility(R.id.tv_go_tv, View.INVISIBLE);
        holder.setOnClickListener(R.id.tv_go_tv, v -> {
            // An item with an empty client URL makes the tap do nothing.
            if (!TextUtils.isEmpty(item.getClient_url())) {
                presenter.getRouter().openUrl(item.getClient_url());
            }
        });
    }
}
