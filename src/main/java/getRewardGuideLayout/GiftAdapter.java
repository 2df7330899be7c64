/*
 * Lists gifts in a RecyclerView, showing each one's picture, name and count. Holder looks up the
 * three views once, when a row is inflated, and each bind only sets them. A null list shows no
 * rows.
 */
package getRewardGuideLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Gift;
import com.sylevik.userdetail.R;

import java.util.List;

/** A user's gift wall: each received gift's picture, name and count. */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {
    private final Context context;
    private final List<Gift> gifts;
    /**
     * One loader shared by all rows.
     */
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_data_gift_hy, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Gift gift = gifts.get(position);
        imageLoader.loadImageFromUrl(gift.getImage_url(), holder.image);
        holder.name.setText(gift.getName());
        // The count is shown with an x in front, so 3 gives "x3".
        holder.num.setText("x" + gift.getNum());
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * Caches the row's views so that binding avoids findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView num;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_gift);
            name = itemView.findViewById(R.id.tv_gift_name);
            num = itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
