/*
 * Binds the guard list rows, reading users from the presenter it is given, so the adapter holds no
 * copy of its own. Each row shows the avatar, rank value, nickname, age, noble icon, intimacy
 * texts and a guarded badge, and a click hands the row position back to the presenter's
 * onUserClick.
 */
package app.guard2;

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
  public ImageLoader imageLoader;

  public GuardAdapter(GuardPresenter presenter) {
    // The default avatar resource becomes the loader's placeholder; bindItem also passes a
    // sex-specific fallback for each row.
    this.imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    this.presenter = presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_guard_hy;
  }

  @Override
  public int getItemCount() {
    // Counts the presenter's live list, so rows appended by a page load appear once the adapter is
    // refreshed.
    return this.presenter.getUsers().size();
  }

  @Override
  public void bindItem(BaseViewHolder holder, final int position) {
    User user = this.presenter.getUser(position);
    // getUser returns null for an out-of-range position; in that case the row is left as it was
    // last bound.
    if (user != null) {
      this.imageLoader.loadImageResized(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
      holder.setText(R.id.tv_num, user.getRank_value() + "");
      holder.setText(R.id.tv_nickname, user.getNickname());
      ((AnsenTextView)holder.findView(R.id.tv_age)).TE6(user.isMan(), true);
      holder.setTextOrHide(R.id.tv_age, user.getAge());
      ImageLoader loader = this.imageLoader;
      // Uses the SVGA icon URL, and falls back to the plain icon URL only when the SVGA one is
      // null or empty.
      String nobleIconUrl = TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url();
      loader.loadImageFromUrl(nobleIconUrl, holder.getImageView(R.id.iv_noble));
      holder.setVisibleOrInvisible(R.id.iv_noble, user.isNoble());
      if (user.getIntimacy_info() != null) {
        holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
        holder.setTextOrHide(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
      } else {
        holder.setVisibleOrInvisible(R.id.tv_intimacy, false);
        holder.setVisibleOrInvisible(R.id.tv_intimacy_tip, false);
      }

      holder.setVisibleOrInvisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);
      // Hides the divider on the last row only: with three users, positions 0 and 1 show it and
      // position 2 does not.
      holder.setVisibleOrInvisible(R.id.view_line, position != this.presenter.getUsers().size() - 1);
      holder.itemView.setOnClickListener(new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
          // Uses the position captured when the row was bound, not one looked up at click time.
          GuardAdapter.this.presenter.onUserClick(position);
        }
      });
    }

  }
}
