/*
 * Drives ItemTouchHelper drag reordering. A long press starts a drag, and onMove swaps the two
 * items in SortableChannelAdapter's list, notifies the view and saves the new order at every step.
 * The dragged row is tinted light grey from selection until clearView restores a transparent
 * background and full opacity. Grid layouts may drag in four directions and linear ones only
 * vertically; no swipe directions are granted.
 */
package app.channel.drag;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SortableChannelAdapter;

import java.util.Collections;

public class ReorderCallback extends ItemTouchHelper.Callback {

    /**
     * Typed as ItemMoveAdapter, but onMove casts it to SortableChannelAdapter, so only that
     * adapter works here.
     */
    public final ItemMoveAdapter adapter;

    public ReorderCallback(ItemMoveAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // During a swipe the row fades with distance: alpha is 0.5 when dX is half the width
            // and 0 at the full width. Drags use the default drawing.
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The second argument, 0, grants no swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state tints the row; calling super afterwards keeps the helper's own
        // selection handling.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableViewHolder) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DraggableViewHolder) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        SortableChannelAdapter sortableAdapter = (SortableChannelAdapter) adapter;
        // Collections.swap and notifyItemMoved apply the same change, keeping the list and the
        // view in step.
        Collections.swap(sortableAdapter.items, from, to);
        sortableAdapter.notifyItemMoved(from, to);
        // The order is saved after every swap rather than on drop, so each completed step
        // persists.
        sortableAdapter.saveSortOrder();
        return true;
    }

    // Swiping is never triggered: the movement flags only allow dragging.
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
