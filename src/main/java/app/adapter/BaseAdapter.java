package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * A list adapter over items of type T: the layout per view type (getLayoutId), the binding of
 * one item (onBindItem), and a tap on an item (onItemClick).
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> items = new ArrayList<>();
    private Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> onItemClickListener;
    private VH binding;

    public abstract int getLayoutId(int viewType);

    public abstract void onBindItem(VH holder, T item, int position);

    public void onItemClick(VH holder, T item, int position, View view) {
    }

    /** Told of a tap after onItemClick. */
    public void setOnItemClick(Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> listener) {
        onItemClickListener = listener;
    }

    public void setData(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final T item = getItem(position);
        if (item == null) {
            return;
        }
        bindClick(holder, holder.itemView);
        binding = holder;
        try {
            onBindItem(holder, item, position);
        } finally {
            binding = null;
        }
    }

    /** Makes a view of the row being bound report its taps for that row. */
    public void setItemLayout(View view) {
        if (binding != null && view != null) {
            bindClick(binding, view);
        }
    }

    /** Makes view (the row itself or one of its views) report taps for the row of holder. */
    private void bindClick(final VH holder, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                T current = getItem(at);
                if (current != null) {
                    onItemClick(holder, current, at, v);
                    if (onItemClickListener != null) {
                        onItemClickListener.invoke(holder, current, at, v);
                    }
                }
            }
        });
    }
}
