package barrage;

import adapter.BarrageAdapter;

/** Told when a running barrage item is tapped. */
public interface BarrageCallback<T> {
    void onItemClick(BarrageAdapter.ViewHolder<T> holder, T data);
}
