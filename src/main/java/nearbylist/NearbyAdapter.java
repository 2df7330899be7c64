/*
 * Binds NearbyPresenter's user list to grid cards: the item count is the presenter's list size,
 * each row reads its user by position, and a tap is handed to the presenter's view with the row's
 * position.
 */
package nearbylist;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import com.sylevik.nearby_hy.R;

/** One card per user: cover (or avatar), nickname, age and place, video price. */
public class NearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public NearbyPresenter presenter;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public NearbyAdapter(NearbyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_p2p_user_kiwi;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        User user = presenter.getUser(position);
        // getUser gives null for a position outside the list, and such a row is left unbound.
        if (user == null) {
            return;
        }
        // The avatar stands in when the cover URL is empty or the cover is a video; the
        // placeholder image is chosen by the user's sex.
        String cover = TextUtils.isEmpty(user.getCover_url()) || user.isVideoCover() ? user.getAvatar_url() : user.getCover_url();
        imageLoader.loadImageWithPlaceholder(cover, holder.getImageView(R.id.iv_cover), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The location text wins over the city name when both exist.
        String place = TextUtils.isEmpty(user.getLocation_text()) ? user.getCity_name() : user.getLocation_text();
        String age = TextUtils.isEmpty(user.getAge()) ? "" : user.getAge() + "岁";
        // Age "25" and place "Shanghai" give "25岁 · Shanghai"; with only one of them that one is
        // shown alone, and with neither the text is empty.
        holder.setTextOrHide(R.id.tv_info, TextUtils.isEmpty(place) ? age : (TextUtils.isEmpty(age) ? place : age + " · " + place));
        holder.setTextOrHide(R.id.tv_price, user.getVideo_price_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reports the position this row was bound with.
                presenter.view.onItemClick(position);
            }
        });
    }
}
