package com.zendavia.cloudtech.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView whose size is not fixed: the home device list switches between gallery and grid
 * layouts and reorders rows by drag, so each adapter change lets it re-measure (the counterpart of
 * FixRecyclerView).
 */
class UnFiexRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        setHasFixedSize(false)
    }
}
