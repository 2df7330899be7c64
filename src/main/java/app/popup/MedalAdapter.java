package app.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Medals;

import java.util.List;

/** A strip of medal pictures. */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.Holder> {
    private final Context context;
    private final List<Medals> medals;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public MedalAdapter(Context context, List<Medals> medals) {
        this.context = context;
        this.medals = medals;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getResources().getDisplayMetrics());
        ImageView image = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.leftMargin = size / 8;
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Medals medal = medals.get(position);
        imageLoader.loadImageFromUrl(medal.getImage_url(), (ImageView) holder.itemView);
        holder.itemView.setContentDescription(medal.getName());
    }

    @Override
    public int getItemCount() {
        return medals == null ? 0 : medals.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
