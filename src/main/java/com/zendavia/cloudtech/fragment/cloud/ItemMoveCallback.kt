package com.zendavia.cloudtech.fragment.cloud

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for the home device list. Drags are started by the adapter on a long press
 * (ItemTouchHelper.startDrag), not by the helper itself, and rows cannot be swiped away. Each step
 * of a drag swaps the row with its neighbour in the adapter; when the row is dropped, onDrop gets
 * the position the drag started at and the position it ended at.
 */
class ItemMoveCallback(
    private val adapter: NewCloudPhoneAdapter,
    private val onDrop: (startPosition: Int, endPosition: Int) -> Unit
) : ItemTouchHelper.Callback() {
    private var mStartPosition = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mStartPosition = viewHolder.bindingAdapterPosition
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.swapItems(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // never called: swiping is off
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        onDrop(mStartPosition, viewHolder.bindingAdapterPosition)
    }
}
