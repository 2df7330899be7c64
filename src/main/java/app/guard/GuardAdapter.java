/*
 * Binds each guard user row of the item_guard_hy layout. The adapter holds no list: it takes the
 * item count and each User from GuardPresenter and passes row clicks back to it by position.
 */
package app.guard;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.image.ImageLoader;
import app.listener.NormalClickListener;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.sylevik.guard.R;

public class GuardAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public GuardPresenter presenter;
    public ImageLoader avatarLoader;

    public GuardAdapter(GuardPresenter presenter) {
        this.presenter = presenter;
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_guard_hy;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        User user = presenter.getUser(position);
        // getUser returns null for an out-of-range position, so such a row is left unbound.
        if (user == null) {
            return;
        }
        avatarLoader.loadImageResized(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar),
                BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_num, user.getRank_value() + "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView ageView = (AnsenTextView) holder.findView(R.id.tv_age);
        ageView.TE6(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        // The animated icon URL is preferred over the static one, but nothing loads unless the
        // static URL is set; visibility is decided separately from isNoble.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            avatarLoader.loadImageFromUrl(TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url(), holder.getImageView(R.id.iv_noble));
        }
        holder.setVisibleOrInvisible(R.id.iv_noble, user.isNoble());
        // Without intimacy info, both intimacy labels are set invisible.
        if (user.getIntimacy_info() != null) {
            holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setTextOrHide(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        } else {
            holder.setVisibleOrInvisible(R.id.tv_intimacy, false);
            holder.setVisibleOrInvisible(R.id.tv_intimacy_tip, false);
        }
        // An anonymous_status of 1 shows the anonymous marker; the guarded label appears only when
        // guard_status equals GuardInfo.GUARDED_KNIGHT.
        holder.setVisibleOrInvisible(R.id.iv_guard_anonymous, user.getAnonymous_status() == 1);
        holder.setVisibleOrInvisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);
        // The divider is hidden on the last row: with 5 users, only position 4 has no line.
        holder.setVisibleOrInvisible(R.id.view_line, position != presenter.getUsers().size() - 1);
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // position is captured at bind time, so the click reports the index this row was
                // bound with.
                presenter.onItemClick(position);
            }
        });
    }
}
