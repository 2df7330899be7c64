package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * A list adapter over items of type T: the row layout per view type (getItemLayout), the binding
 * of one item (onBindViewHolder), and taps on the views a row hands to bindItemClick, which go to
 * onItemClick and then to the listener.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();
    private Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> onItemClickListener;
    private VH binding;

    public abstract int getItemLayout(int viewType);

    public abstract void onBindViewHolder(VH holder, T item, int position);

    public void onItemClick(VH holder, T item, int position, View view) {
    }

    public void setOnItemClickListener(Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> listener) {
        onItemClickListener = listener;
    }

    public void setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        binding = holder;
        try {
            onBindViewHolder(holder, item, position);
        } finally {
            binding = null;
        }
    }

    /** Makes a view of the row being bound report its taps for that row. */
    public void bindItemClick(View view) {
        final VH holder = binding;
        if (view == null || holder == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                T item = getItem(position);
                if (item == null) {
                    return;
                }
                onItemClick(holder, item, position, v);
                if (onItemClickListener != null) {
                    onItemClickListener.invoke(holder, item, position, v);
                }
            }
        });
    }
}
