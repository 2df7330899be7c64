package barragehost;

import android.view.View;

/** The view that runs barrage items across the screen, as its adapter sees it. */
public interface BarrageHost {
    /** Starts item (already bound) on its way across. */
    void addItem(View item);

    /** A finished item's view of this type to reuse, or null. */
    View obtainView(int type);

    /** Milliseconds between two items. */
    long getInterval();

    /** How many times each item runs. */
    int getRepeat();
}
