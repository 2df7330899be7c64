package wishmanage;

import adapter.BaseAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Wish;

import z.albert.wish_list_f.R;

/**
 * The user's own wishes: gift, name, count, and a delete button whose tap goes to the listener.
 */
public class WishAdapter extends BaseAdapter<Wish, BaseViewHolder> {

    public WishAdapter(WishManagePresenter presenter) {
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_wish_manage;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Wish item, int position) {
        holder.loadImage(R.id.iv_gift, item.getGift_image_url());
        holder.setText(R.id.tv_name, item.getGift_name());
        holder.setText(R.id.tv_num, "x" + item.getGift_num());
        bindItemClick(holder.findView(R.id.iv_delete));
    }
}
