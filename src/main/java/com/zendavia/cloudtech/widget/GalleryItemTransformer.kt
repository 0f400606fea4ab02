package com.zendavia.cloudtech.widget

import android.view.View
import kotlin.math.abs
import kotlin.math.min

/**
 * Shows the centred carousel item at full size and shrinks the others with their distance from the
 * centre, down to 80% one item size away.
 */
class GalleryItemTransformer : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        val scale = 1f - 0.2f * min(1f, abs(fraction))
        item.scaleX = scale
        item.scaleY = scale
    }
}
