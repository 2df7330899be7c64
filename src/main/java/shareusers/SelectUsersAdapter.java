/*
 * Binds each row by position to the ShareTargetPresenter, reading the id, avatar and name from it
 * and asking it whether that id is picked. The public selectMode flag decides whether the pick
 * marker shows. A tap goes to onTargetClick, and then every row is redrawn.
 */
package shareusers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;
import shareselect.ShareTargetPresenter;


import k.i.w.i.share.select.R;

/**
 * The share targets of a page (users listed from a url, or recent contacts); in select mode each
 * row shows whether it is picked.
 */
public class SelectUsersAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Set by the owner; rows already bound keep their old marker visibility until the adapter is
     * notified.
     */
    public boolean selectMode;
    private final ShareTargetPresenter presenter;

    public SelectUsersAdapter(ShareTargetPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Read once per bind and captured by the click listener, so the tap acts on the user shown
        // in that row.
        final int userId = presenter.getTargetId(position);
        holder.loadImage(R.id.iv_avatar, presenter.getTargetAvatar(position));
        holder.setText(R.id.tv_nickname, presenter.getTargetName(position));
        holder.setVisible(R.id.iv_select, selectMode);
        holder.setSelected(R.id.iv_select, presenter.isSelected(userId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTargetClick(userId);
                // Every row is redrawn because a tap can change the pick markers and the selected
                // count.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter, so changes to its list show only after the adapter
        // is notified.
        return presenter.getTargetCount();
    }
}
