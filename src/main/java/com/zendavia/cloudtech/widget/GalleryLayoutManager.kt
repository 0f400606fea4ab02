package com.zendavia.cloudtech.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Carousel layout: one row (or column) of items that settles with an item in the centre after a
 * scroll or fling. After every layout and scroll each child is passed to the item transformer with
 * its distance from the centre, in item sizes (0 = centred, negative = before the centre).
 * attach fails with IllegalStateException when the RecyclerView already has a fling listener.
 */
class GalleryLayoutManager(orientation: Int) :
    LinearLayoutManager(null, orientation, false) {
    private val mSnapHelper = LinearSnapHelper()
    private var mItemTransformer: ItemTransformer? = null

    interface ItemTransformer {
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    fun attach(recyclerView: RecyclerView) {
        recyclerView.layoutManager = this
        mSnapHelper.attachToRecyclerView(recyclerView)
    }

    /** Stops snapping to the centre; the RecyclerView takes its next layout manager as usual. */
    fun remove() {
        mSnapHelper.attachToRecyclerView(null)
    }

    fun setItemTransformer(itemTransformer: ItemTransformer) {
        mItemTransformer = itemTransformer
        transformItems()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        transformItems()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        transformItems()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        transformItems()
        return scrolled
    }

    private fun transformItems() {
        val transformer = mItemTransformer ?: return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val fraction = if (orientation == HORIZONTAL) {
                ((child.left + child.right) / 2f - width / 2f) / child.width.coerceAtLeast(1)
            } else {
                ((child.top + child.bottom) / 2f - height / 2f) / child.height.coerceAtLeast(1)
            }
            transformer.transformItem(this, child, fraction)
        }
    }
}
