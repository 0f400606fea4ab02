package com.zendavia.cloudtech.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView of fixed size: it fills the space its parent gives it, so changes of the adapter's
 * items re-lay out only its rows, never the screen around it (BaseListActivity inflates every
 * RecyclerView of a list screen as this class).
 */
class FixRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        setHasFixedSize(true)
    }
}
