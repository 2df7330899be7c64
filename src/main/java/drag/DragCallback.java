/*
 * Long-press reordering for a RecyclerView, with swiping turned off. Subclasses only say whether
 * dragging is on. The adapter, when it implements Movable, decides which positions can move and
 * moves its own data.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag to reorder a grid. The list's adapter does the moving when it is a
 * DragCallback.Movable; other adapters are left alone.
 */
public abstract class DragCallback extends ItemTouchHelper.Callback {

    public interface Movable {
        boolean canMove(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }

    public abstract boolean isDragEnabled();

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Zero flags makes the item undraggable. This happens when drag is off, when the adapter
        // is not Movable, or when canMove rejects the item's own position.
        if (!isDragEnabled() || !(adapter instanceof Movable) || !((Movable) adapter).canMove(viewHolder.getAdapterPosition())) {
            return 0;
        }
        // All four directions are allowed so items can travel across grid rows and columns.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The target position is checked too, so a fixed cell can neither be dragged nor
        // displaced. Returning false leaves both items in place.
        if (!(adapter instanceof Movable) || !((Movable) adapter).canMove(target.getAdapterPosition())) {
            return false;
        }
        ((Movable) adapter).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty because swiping is disabled, so this is never reached through a swipe.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
