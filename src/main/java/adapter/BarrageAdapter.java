/*
 * Items from setDatas or add wait in a queue that a main-thread Runnable drains: each run takes
 * one item, shows it in the host and reposts itself after the host's interval until the queue is
 * empty or the host is gone. attach and each add restart the loop if it has stopped; destroy
 * cancels it and detaches the host.
 */
package adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bravatro.barrage.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import barragehost.BarrageHost;
import item.BarrageItemHolder;

/**
 * Feeds barrage items to the view that runs them: queued items go out one per the host's interval,
 * each as many times as the host repeats, in a view of the item's layout (a finished one of the
 * same layout is reused). Each view keeps its holder under R.id.barrage_view_holder.
 */
public abstract class BarrageAdapter<T> {
    public static class ViewHolder<T> {
        public final View itemView;
        public BarrageItemHolder<T> barrageItem;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Its lock also covers the running flag and the host check, so two starts cannot post the loop
     * twice.
     */
    private final LinkedList<T> queue = new LinkedList<>();
    private final Set<Integer> viewTypes = new HashSet<>();
    private BarrageHost host;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            T data;
            synchronized (queue) {
                data = queue.poll();
                if (data == null || host == null) {
                    running = false;
                    return;
                }
            }
            show(data);
            // An interval of zero or less still waits 1 ms between items.
            handler.postDelayed(this, Math.max(host.getInterval(), 1));
        }
    };

    /** The layout an item is shown with; it is also the item's view type. */
    public abstract int getItemLayoutId(T data);

    public abstract ViewHolder<T> onCreateViewHolder(View itemView, int type);

    public abstract void onBindViewHolder(ViewHolder<T> holder, T data);

    public void attach(BarrageHost host) {
        this.host = host;
        start();
    }

    public void setDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        synchronized (queue) {
            // Repeats are fixed when items are queued: with repeat 3, adding [a, b] queues a, b,
            // a, b, a, b; before attach each item is queued once.
            int repeat = host == null ? 1 : Math.max(host.getRepeat(), 1);
            for (int i = 0; i < repeat; i++) {
                queue.addAll(datas);
            }
        }
        start();
    }

    public void add(T data) {
        if (data != null) {
            setDatas(java.util.Collections.singletonList(data));
        }
    }

    public Set<Integer> getViewTypes() {
        return viewTypes;
    }

    public void destroy() {
        // Removing all callbacks drops a posted run of the loop, so nothing is shown after
        // destroy; a later attach starts over with an empty queue.
        handler.removeCallbacksAndMessages(null);
        synchronized (queue) {
            queue.clear();
        }
        running = false;
        host = null;
    }

    private void start() {
        synchronized (queue) {
            if (host != null && !running) {
                running = true;
                handler.post(next);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(T data) {
        int type = getItemLayoutId(data);
        viewTypes.add(type);
        // The host hands back a finished view of this layout or null; a new view is inflated with
        // the host's context, the host being a View, and tagged with its holder so reuse finds it.
        View view = host.obtainView(type);
        ViewHolder<T> holder;
        if (view == null) {
            view = LayoutInflater.from(((View) host).getContext()).inflate(type, null);
            holder = onCreateViewHolder(view, type);
            view.setTag(R.id.barrage_view_holder, holder);
        } else {
            holder = (ViewHolder<T>) view.getTag(R.id.barrage_view_holder);
        }
        holder.barrageItem = new BarrageItemHolder<>(data, type);
        onBindViewHolder(holder, data);
        host.addItem(view);
    }
}
