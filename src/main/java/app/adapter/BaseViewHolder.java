/*
 * RecyclerView holder with a per-holder view cache and chainable helpers that set text,
 * visibility, images, tags and listeners on child views by id. Nearly every helper goes through
 * findView, which searches the item view for an id and caches the hits, and the setters skip ids
 * that are absent. Image helpers delegate to the holder's own ImageLoader. Click helpers also pass
 * the view to DetectController's blockAccessibility. Setters return this so calls can be chained.
 */
package app.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.views.LevelView;

import app.detect.DetectController;
import app.image.ImageLoader;

import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public int       position;
    public ImageLoader imageLoader;
    /**
     * Maps ids to child views. Only successful lookups are stored, so a missing id is searched
     * again on every call.
     */
    public final         SparseArray<View> views    = new SparseArray();

    public BaseViewHolder(View itemView) {
        super(itemView);
        // allocated but never stored
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        this.imageLoader = new ImageLoader(-1);
    }

    public BaseViewHolder setSelected(int idView, boolean selected) {
        View view = this.findView(idView);
        if (view != null) {
            view.setSelected(selected);
        }

        return this;
    }

    @Deprecated
    public BaseViewHolder setLongClickListener(int idView, View.OnLongClickListener listener) {
        View view = this.findView(idView);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }

        return this;
    }

    public void loadImageResource(int idView, int resId) {
        // The cast expects the id to name an ImageView; any other view type throws
        // ClassCastException here.
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            this.imageLoader.loadImageResource(resId, imageView);
        }

    }

    public BaseViewHolder setTextColor(int idView, int color) {
        TextView textView = (TextView)this.findView(idView);
        if (textView != null) {
            textView.setTextColor(color);
        }

        return this;
    }

    public TextView getTextView(int idView) {
        return (TextView)this.findView(idView);
    }

    public void loadCircleImage(int idView, int resId) {
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            this.imageLoader.loadCircleResource(resId, imageView);
        }

    }

    public BaseViewHolder setTextSelected(int idView, String text, boolean selected) {
        TextView textView = (TextView)this.findView(idView);
        if (textView != null && text != null) {
            textView.setText(text);
            textView.setSelected(selected);
            // Runs only for non-null text. An empty string is set and the view is hidden (8 is
            // View.GONE); otherwise it is shown (0 is View.VISIBLE). Null text leaves the view
            // untouched.
            textView.setVisibility(TextUtils.isEmpty(text) ? 8 : 0);
        }

        return this;
    }

    public BaseViewHolder setOnClickListener(int idView, View.OnClickListener listener) {
        View view = this.findView(idView);
        if (view != null) {
            view.setOnClickListener(listener);
            // Plain click binding always blocks accessibility on the view; setClickListener makes
            // this optional.
            DetectController.createInstance().blockAccessibility(view);
        }

        return this;
    }

    public BaseViewHolder setLongClickListenerWithTag(int idView, View.OnLongClickListener listener, Object tag) {
        View view = this.findView(idView);
        if (view != null) {
            // The tag is keyed by the same id that was passed in, so the listener can read it back
            // with view.getTag(idView).
            view.setTag(idView, tag);
            view.setOnLongClickListener(listener);
        }

        return this;
    }

    public void loadImageWithPlaceholder(int idView, String url, int placeholder) {
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            this.imageLoader.loadImageWithPlaceholder(url, imageView, placeholder);
        }

    }

    public BaseViewHolder setImageResource(int idView, int resId) {
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }

        return this;
    }

    public BaseViewHolder setPlainText(int idView, String text) {
        // Unlike setText, a null value is passed through to the TextView instead of being skipped.
        TextView textView = (TextView) this.findView(idView);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public BaseViewHolder setText(int idView, CharSequence text) {
        TextView textView = (TextView)this.findView(idView);
        // Null text leaves the existing text unchanged.
        if (textView != null && text != null) {
            textView.setText(text);
        }

        return this;
    }

    public ImageView getImageView(int idView) {
        return (ImageView)this.findView(idView);
    }

    public BaseViewHolder setItemClickListener(View.OnClickListener listener, Object tag) {
        // Giving the item view a fixed id and storing the tag under that same key lets the
        // listener fetch it with getTag(R.id.view_holder_item_view_id).
        this.itemView.setId(R.id.view_holder_item_view_id);
        this.itemView.setTag(R.id.view_holder_item_view_id, tag);
        this.itemView.setOnClickListener(listener);
        DetectController.createInstance().blockAccessibility(this.itemView);
        return this;
    }

    public BaseViewHolder setVisibility(int idView, int visibility) {
        View view = this.findView(idView);
        if (view != null) {
            view.setVisibility(visibility);
        }

        return this;
    }

    public BaseViewHolder setBackgroundResource2(int idView, int resId) {
        View view = this.findView(idView);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public void loadImageInto(ImageView imageView, String url, int placeholder) {
        if (imageView != null) {
            this.imageLoader.loadImageWithPlaceholder(url, imageView, placeholder);
        }

    }

    public LevelView getLevelView(int idView) {
        return (LevelView)this.findView(idView);
    }

    public <T extends View> T findView(int idView) {
        View view = (View)this.views.get(idView);
        if (view == null) {
            // The unchecked cast on return means the caller's expected type must match the real
            // view, or a ClassCastException appears at the call site.
            view = this.itemView.findViewById(idView);
            if (view != null) {
                this.views.put(idView, view);
            }
        }

        return (T) view;
    }

    public BaseViewHolder setVisible(int idView, boolean visible) {
        View view = this.findView(idView);
        if (view != null) {
            // 0 is VISIBLE and 8 is GONE; setVisibleOrInvisible uses 4 (INVISIBLE) instead, so the
            // view keeps its space.
            view.setVisibility(visible ? 0 : 8);
        }

        return this;
    }

    public BaseViewHolder setClickListenerWithTag(int idView, View.OnClickListener listener, Object tag) {
        View view = this.findView(idView);
        if (view != null) {
            view.setTag(idView, tag);
            view.setOnClickListener(listener);
            DetectController.createInstance().blockAccessibility(view);
        }

        return this;
    }

    public BaseViewHolder setClickListener(int idView, View.OnClickListener listener, boolean block) {
        View view = this.findView(idView);
        if (view != null) {
            view.setOnClickListener(listener);
            // Accessibility is blocked only when the flag is true.
            if (block) {
                DetectController.createInstance().blockAccessibility(view);
            }
        }

        return this;
    }

    public BaseViewHolder setTextOrHide(int idView, CharSequence text) {
        TextView textView = (TextView)this.findView(idView);
        if (textView != null) {
            // Null or empty text hides the view, and any old text stays in it while hidden.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(8);
            } else {
                textView.setText(text);
                textView.setVisibility(0);
            }
        }

        return this;
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public BaseViewHolder setVisibleOrInvisible(int idView, boolean visible) {
        View view = this.findView(idView);
        if (view != null) {
            view.setVisibility(visible ? 0 : 4);
        }

        return this;
    }

    public void loadImageUrl(int idView, String url) {
        this.loadImageWithPlaceholder(idView, url, -1);
    }

    public void loadImageWithFallback(int idView, String url, int size) {
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            this.imageLoader.loadImageResized(url, imageView, size);
        }

    }

    public void loadImage(int idView, String url) {
        ImageView imageView = (ImageView)this.findView(idView);
        if (imageView != null) {
            this.imageLoader.loadImageFromUrl(url, imageView);
        }

    }

    public BaseViewHolder setTextIfChanged(int idView, CharSequence text, CharSequence previous) {
        TextView textView = (TextView)this.findView(idView);
        if (textView != null) {
            // Shows the text only when it is non-empty and differs from previous. For example, "A"
            // with previous "A" hides the view, and so does null text.
            if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, previous)) {
                textView.setText(text);
                textView.setVisibility(0);
            } else {
                textView.setVisibility(8);
            }
        }

        return this;
    }

    /**
     * onCreateViewHolder calls this right after the holder is built. The base version ignores the
     * adapter and returns this; a subclass can override it to keep the reference.
     */
    public BaseViewHolder bindAdapter(BaseRecyclerAdapter adapter) {
        return this;
    }
}
