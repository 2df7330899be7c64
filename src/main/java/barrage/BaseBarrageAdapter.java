/*
 * Lets each holder bind its own data and, when a callback is given, reports a tap on an item with
 * its holder and data.
 */
package barrage;

import android.content.Context;
import android.view.View;

import adapter.BarrageAdapter;

/**
 * A barrage adapter whose holders bind their own item; a tap on an item goes to the callback.
 */
public abstract class BaseBarrageAdapter<T> extends BarrageAdapter<T> {
    public abstract static class BaseViewHolder<T> extends BarrageAdapter.ViewHolder<T> {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T data);
    }

    protected final Context context;
    private final BarrageCallback<T> callback;

    public BaseBarrageAdapter(BarrageCallback<T> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public abstract BaseViewHolder<T> onCreateViewHolder(View itemView, int type);

    @Override
    public void onBindViewHolder(final BarrageAdapter.ViewHolder<T> holder, final T data) {
        ((BaseViewHolder<T>) holder).bind(data);
        if (callback != null) {
            // Set again on every bind, so a reused view reports the data it now shows; callback is
            // final, so either every item gets a listener or none does.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(holder, data);
                }
            });
        }
    }
}
