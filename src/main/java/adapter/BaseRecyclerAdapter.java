/*
 * Keeps its own item list, inflates rows from getItemLayoutId and builds each row's holder by
 * reflection from the holder class the subclass names as a type argument. While bindItem runs, the
 * row's holder sits in binding so initItemView can tie a view's taps to that row; a tap looks up
 * the row's current position and reaches onItemClick through dispatchItemClick, which subclasses
 * in this package can extend.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: the row layout per view type (getItemLayoutId), the
 * binding of one item (bindItem), and taps on the views a row hands to initItemView, which go to
 * onItemClick.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();
    private VH binding;

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(VH holder, T item, int position);

    public void onItemClick(VH holder, T item, int position, View view) {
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

    /**
     * Out-of-range positions, such as -1 from a detached row, return null, which skips both the
     * bind and the tap.
     */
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
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return createHolder(view);
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        // BaseViewHolder itself is built directly. A non-static inner holder gets this adapter as
        // its hidden first constructor argument when this adapter is an instance of its enclosing
        // class; any other holder needs a (View) constructor. Private constructors work, and a
        // missing one fails with IllegalStateException.
        Class<?> type = findHolderClass();
        if (type == BaseViewHolder.class) {
            return (VH) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor;
            Object holder;
            if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())
                    && type.getEnclosingClass().isInstance(this)) {
                constructor = type.getDeclaredConstructor(type.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(this, view);
            } else {
                constructor = type.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view);
            }
            return (VH) holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create view holder " + type.getName(), e);
        }
    }

    private Class<?> findHolderClass() {
        // Walks from the runtime class toward BaseRecyclerAdapter, taking the first type argument
        // that is a BaseViewHolder subclass: for A extends BaseAdapter<User, UserHolder>, User is
        // skipped and UserHolder returned. A bare type variable is not a Class, so the search
        // moves up; with nothing found, BaseViewHolder is used.
        Class<?> cls = getClass();
        while (cls != null && cls != BaseRecyclerAdapter.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return BaseViewHolder.class;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = getItem(position);
        if (item == null) {
            return;
        }
        binding = holder;
        try {
            bindItem(holder, item, position);
        } finally {
            // Cleared in finally, so initItemView called outside a bind, or after a failed one,
            // does nothing.
            binding = null;
        }
    }

    /** Makes a view of the row being bound report its taps for that row. */
    public void initItemView(View view) {
        final VH holder = binding;
        if (view == null || holder == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a row moved by later inserts reports where it is now, not
                // where it was bound.
                int position = holder.getAdapterPosition();
                T item = getItem(position);
                if (item != null) {
                    dispatchItemClick(holder, item, position, v);
                }
            }
        });
    }

    void dispatchItemClick(VH holder, T item, int position, View view) {
        onItemClick(holder, item, position, view);
    }
}
