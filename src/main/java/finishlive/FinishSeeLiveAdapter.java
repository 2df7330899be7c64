/*
 * Inflates one card per recommended room and fills it from the presenter's current batch, read by
 * position through getRecommendRoom. The item count follows getRecommendRooms, so a new batch
 * appears once the adapter is refreshed. A tap reaches the screen by casting the presenter's view
 * to FinishSeeLiveView; the cast holds because that presenter only takes a FinishSeeLiveView.
 */
package finishlive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Room;

import java.util.List;

import k.i.w.i.m.live.R;

/** The grid of recommended rooms; a tap goes to the screen's onItemSelected. */
public class FinishSeeLiveAdapter extends RecyclerView.Adapter<FinishSeeLiveAdapter.Holder> {
    private final FinishSeeLivePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public FinishSeeLiveAdapter(FinishSeeLivePresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_finish_see_live_kiwi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Room room = presenter.getRecommendRoom(position);
        // A position outside the batch gives null, and the card is left as it was.
        if (room == null) {
            return;
        }
        imageLoader.loadImageFromUrl(room.getAvatar_url(), holder.cover);
        holder.name.setText(room.getNickname());
        holder.count.setText(room.getUser_num());
        // The position is read when the card is tapped, not when it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FinishSeeLiveView) presenter.getIView()).onItemSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        List<Room> rooms = presenter.getRecommendRooms();
        // No batch loaded yet counts as zero rooms.
        return rooms == null ? 0 : rooms.size();
    }

    /**
     * Holds the cover, name and user-count views, found once at creation, so binding does no view
     * lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_user_num);
        }
    }
}
