/*
 * Binds each suggested wish to a row with its gift image, its name and its count as "x" plus the
 * number, e.g. x3. The presenter passed in is not kept.
 */
package wishmanage;

import adapter.BaseAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Wish;

import z.albert.wish_list_f.R;

/**
 * Suggested wishes shown under the user's own: gift, name and count.
 */
public class WishTemplateAdapter extends BaseAdapter<Wish, BaseViewHolder> {

    public WishTemplateAdapter(WishManagePresenter presenter) {
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_wish_template;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Wish item, int position) {
        holder.loadImage(R.id.iv_gift, item.getGift_image_url());
        holder.setText(R.id.tv_name, item.getGift_name());
        holder.setText(R.id.tv_num, "x" + item.getGift_num());
    }
}
