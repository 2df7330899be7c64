/*
 * Shows the users held by a BlacklistPresenter, one row each with avatar, age label and nickname,
 * and turns a tap on a row's remove button into a removal request. The adapter keeps no list of
 * its own: it reads the item count and row data from the presenter. Each row view is tagged with
 * its position at bind time so the click listener can find the user later.
 */
package app.blacklist;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.sylevik.mysetting.R;

import isWebActivityShowing.NormalClickListener;

public class BlacklistAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public BlacklistPresenter presenter;

    public ImageLoader imageLoader;

    public BlacklistAdapter(BlacklistPresenter p) {
        presenter = p;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_blacklist_hy;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setOnClickListener(R.id.tv_relieve, new RelieveClickListener(holder));
        // The whole row gets a listener too, but onNormalClick acts only on the remove button's
        // id, so a tap elsewhere on the row does nothing.
        holder.itemView.setOnClickListener(new RelieveClickListener(holder));
    }

    public class RelieveClickListener extends NormalClickListener {

        public BaseViewHolder holder;

        public RelieveClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The cast relies on bindItem having run for this holder first; the tag holds the
            // position from the last bind.
            final int position = (int) holder.itemView.getTag(R.id.iv_avatar);

            if (v.getId() == R.id.tv_relieve) {
                presenter.removeUser(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // The position indexes straight into the presenter's list, which is the same list
        // getItemCount measures.
        final User data = presenter.getUser(position);
        if (data == null) {
            return;
        }
        holder.itemView.setTag(R.id.iv_avatar, position);

        ((AnsenTextView) holder.findView(R.id.tv_age)).TE6(data.isMan(), true);
        holder.setText(R.id.tv_age, data.getAge());
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.loadImageFromUrl(data.getAvatar_url(),
                holder.getImageView(R.id.iv_avatar));

        holder.setTextOrHide(R.id.tv_nickname, data.getNickname());
    }

}
