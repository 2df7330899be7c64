/*
 * Binds each row from the user the DynamicDataSource holds at that position, and sizes the list
 * from the same presenter's user list. Tapping a row opens either the user's click URL or the
 * detail page.
 */
package energy;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import k.i.w.i.m.positiveenergy.R;

/** One row per user: avatar, nickname, age and place, monologue; a tap opens the user's page. */
public class PositiveEnergyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicDataSource presenter;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public PositiveEnergyAdapter(DynamicDataSource presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_positive_energy_kiwi;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final User user = presenter.getUser(position);
        // A null user leaves the recycled row's old content in place.
        if (user == null) {
            return;
        }
        // The default avatar is chosen by the user's sex and stands in while, or if, the URL does
        // not load.
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The 岁 suffix is added only when an age is present.
        String age = TextUtils.isEmpty(user.getAge()) ? "" : user.getAge() + "岁";
        String place = user.getCity_name();
        // Age and city are joined with a dot, e.g. age "20" and city "Hangzhou" give "20岁 ·
        // Hangzhou". With one of them empty, only the other shows, and with both empty
        // setTextOrHide receives an empty string.
        holder.setTextOrHide(R.id.tv_info, TextUtils.isEmpty(place) ? age : (TextUtils.isEmpty(age) ? place : age + " · " + place));
        // The monologue is used when it is not empty, otherwise the description.
        holder.setTextOrHide(R.id.tv_monologue, TextUtils.isEmpty(user.getMonologue()) ? user.getDescription() : user.getMonologue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with a click URL opens that URL; otherwise the user's detail page opens
                // by id.
                if (TextUtils.isEmpty(user.getClick_url())) {
                    ServiceLocator.getRouter().openUserDetail(user.getId());
                } else {
                    ServiceLocator.getRouter().openUrl(user.getClick_url());
                }
            }
        });
    }
}
