package shareusers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;

import k.i.w.i.share.select.R;

/**
 * The presenter's users; in select mode each row shows whether it is picked.
 */
public class SelectUsersAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public boolean selectMode;
    private final SelectUsersPresenter presenter;

    public SelectUsersAdapter(SelectUsersPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final User user = presenter.getUsers().get(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getShowName());
        holder.setVisible(R.id.iv_select, selectMode);
        holder.setSelected(R.id.iv_select, presenter.isSelected(user.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTargetClick(user.getId());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
