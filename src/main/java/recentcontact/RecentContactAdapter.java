package recentcontact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;

import com.app.model.dao.bean.ChatListDM;

import k.i.w.i.share.select.R;

/**
 * The recent contacts; in select mode each row shows whether it is picked.
 */
public class RecentContactAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public boolean selectMode;
    private final DynamicDataSource presenter;

    public RecentContactAdapter(DynamicDataSource presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final ChatListDM contact = presenter.getData().get(position);
        holder.loadImage(R.id.iv_avatar, contact.getAvatar_url());
        holder.setText(R.id.tv_nickname, contact.getNickname());
        holder.setVisible(R.id.iv_select, selectMode);
        holder.setSelected(R.id.iv_select, presenter.isSelected(contact.getUserId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTargetClick(contact.getUserId());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getData().size();
    }
}
