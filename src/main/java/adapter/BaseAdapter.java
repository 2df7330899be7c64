package adapter;

import android.view.View;

import app.adapter.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * A list adapter over items of type T: the row layout per view type (getItemLayout), the binding
 * of one item (onBindViewHolder), and taps on the views a row hands to bindItemClick, which go to
 * onItemClick and then to the listener.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends BaseRecyclerAdapter<T, VH> {
    private Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> onItemClickListener;

    public abstract int getItemLayout(int viewType);

    public abstract void onBindViewHolder(VH holder, T item, int position);

    public void setOnItemClickListener(Function4<? super VH, ? super T, ? super Integer, ? super View, Unit> listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    @Override
    public void bindItem(VH holder, T item, int position) {
        onBindViewHolder(holder, item, position);
    }

    /** Makes a view of the row being bound report its taps for that row. */
    public void bindItemClick(View view) {
        initItemView(view);
    }

    @Override
    void dispatchItemClick(VH holder, T item, int position, View view) {
        super.dispatchItemClick(holder, item, position, view);
        if (onItemClickListener != null) {
            onItemClickListener.invoke(holder, item, position, view);
        }
    }
}
