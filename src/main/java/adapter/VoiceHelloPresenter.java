/*
 * Holds the images for the current search keyword and shows each as a 60dp square, center-cropped
 * ImageView with 4dp side margins. setSearchKeyword clears the strip only when the keyword
 * changes, and setEmoticons replaces the whole list; a tap passes that row's EmoticonImage to the
 * click listener.
 */
package adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

/**
 * The strip of emoticon images found for the typed keyword. Switching to another keyword clears
 * the images of the previous one until the new results arrive.
 */
public class VoiceHelloPresenter extends RecyclerView.Adapter<VoiceHelloPresenter.Holder> {

    public interface EmoticonClickListener {
        void onEmoticonClick(EmoticonImage emoticonImage);
    }

    private final List<EmoticonImage> emoticons = new ArrayList<>();
    private ImageLoader imageLoader;
    private EmoticonClickListener emoticonClickListener;
    private String searchKeyword = "";

    public void setEmoticonClickListener(EmoticonClickListener listener) {
        this.emoticonClickListener = listener;
    }

    public void setSearchKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal: "cat" after "cat" keeps the images, while
        // "dog" after "cat" empties the strip until setEmoticons supplies new ones.
        if (!TextUtils.equals(searchKeyword, keyword)) {
            searchKeyword = keyword;
            emoticons.clear();
            notifyDataSetChanged();
        }
    }

    public void setEmoticons(List<EmoticonImage> list) {
        // Replaces rather than appends; null leaves the strip empty.
        emoticons.clear();
        if (list != null) {
            emoticons.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayHelper.dp2px(60);
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(DisplayHelper.dp2px(4), 0, DisplayHelper.dp2px(4), 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final EmoticonImage image = emoticons.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // The image's content text serves as its accessibility description.
        imageView.setContentDescription(image.getContent());
        // One loader is made on the first bind and shared by all later binds.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        imageLoader.loadImage(image.getImage_url(), imageView);
        // Captures this bind's image and reads the listener at tap time, so a listener set later
        // still receives taps.
        imageView.setOnClickListener(v -> {
            if (emoticonClickListener != null) {
                emoticonClickListener.onEmoticonClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
