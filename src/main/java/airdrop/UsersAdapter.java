/*
 * Shows the winners' list of an air drop, one row per user with nickname and avatar. It keeps no
 * list of its own: each count and bind reads AirDropPresenter.getUsers(), so the rows follow
 * whatever list the presenter last loaded once the adapter is notified.
 */
package airdrop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.User;

import k.i.w.i.m.airdrop.R;

/** The users who won an air drop that went off. */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.Holder> {
    private final AirDropPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public UsersAdapter(AirDropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air_drop_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // getUsers never returns null (an empty list when the reply has none), so position only
        // has to be below getItemCount.
        User user = presenter.getUsers().get(position);
        holder.name.setText(user.getNickname());
        imageLoader.loadImage(user.getAvatar_url(), holder.avatar);
    }

    @Override
    public int getItemCount() {
        // Zero rows both before any load and when the loaded air drop has no users.
        return presenter.getUsers().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_nickname);
        }
    }
}
