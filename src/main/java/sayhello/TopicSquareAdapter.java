/*
 * Binds the presenter's user list into rows: the row count is the list size, and each row shows
 * the avatar, the nickname and an age/place line. Tapping the greeting button asks the presenter's
 * view to open the voice greeting with the user's audio URL. Tapping elsewhere on the row opens
 * the user's detail page through the router.
 */
package sayhello;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.sylevik.sayhello.R;

/** One row per user to greet: avatar, nickname, age and place; the button opens the voice greeting. */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public SayHelloPresenter presenter;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public TopicSquareAdapter(SayHelloPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_say_hello_hy;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        // A position with no user leaves the holder as it was.
        if (user == null) {
            return;
        }
        // The placeholder avatar is chosen by the user's sex.
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // A non-empty age gets the 岁 suffix, e.g. "25" gives "25岁".
        String age = TextUtils.isEmpty(user.getAge()) ? "" : user.getAge() + "岁";
        String place = user.getCity_name();
        // Joins the parts that are present: age and place give "25岁 · place", either one alone is
        // shown alone, and with neither an empty string is passed.
        holder.setTextOrHide(R.id.tv_info, TextUtils.isEmpty(place) ? age : (TextUtils.isEmpty(age) ? place : age + " · " + place));
        holder.setOnClickListener(R.id.tv_say_hello, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the dialog gets the index the row had when
                // it was bound.
                presenter.view.showVoiceHelloDialog(position, user.getAudio_url());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getRouter().openUserDetail(user.getId());
            }
        });
    }
}
