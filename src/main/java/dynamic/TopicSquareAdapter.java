package dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Dynamic;
import com.sylevik.userdetail.R;

import listener.NormalClickListener;

/**
 * The rows of one user's posts: text, time and place, like count and a greeting button (hidden
 * on one's own posts). Like and greeting go through the DynamicDataSource.
 */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final DynamicDataSource presenter;
    private boolean currentUserSelected;
    private boolean saved;

    public TopicSquareAdapter(Context context, DynamicDataSource presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /** True when the listed posts are the signed-in user's own: no greeting button then. */
    public void setCurrentUserSelected(boolean selected) {
        currentUserSelected = selected;
        notifyDataSetChanged();
    }

    public boolean hasItems() {
        return getItemCount() > 0;
    }

    /** Remembers that rows were shown before the screen went away (pause or refresh). */
    public void saveItems() {
        saved = true;
    }

    /** Redraws the rows saved by saveItems, so states changed meanwhile show. */
    public void releaseViews() {
        if (saved) {
            saved = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_dynamic_list_hy;
    }

    @Override
    public int getItemCount() {
        return presenter == null ? 0 : presenter.getItems().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Dynamic dynamic = presenter.getItem(position);
        if (dynamic == null) {
            return;
        }
        holder.setTextOrHide(R.id.tv_content, dynamic.getContent());
        String place = dynamic.getCity_name();
        String time = dynamic.getShow_at_text();
        holder.setText(R.id.tv_time, TextUtils.isEmpty(place) ? time : (time == null ? place : time + " · " + place));
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.findView(R.id.iv_like).setSelected(dynamic.isIs_like());
        holder.setVisibility(R.id.iv_svga_container, currentUserSelected ? View.GONE : View.VISIBLE);
        holder.findView(R.id.iv_svga_container).setSelected(dynamic.isIs_ringed());
        holder.setClickListenerWithTag(R.id.ll_like, clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_svga_container, clickListener, position);
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (Integer) view.getTag(view.getId());
            if (view.getId() == R.id.ll_like) {
                presenter.like(position);
            } else if (view.getId() == R.id.iv_svga_container) {
                presenter.accost(position);
            }
        }
    };
}
