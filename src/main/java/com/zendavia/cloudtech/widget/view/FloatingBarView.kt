package com.zendavia.cloudtech.widget.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendavia.cloudtech.R

/**
 * Floating menu button of the play screens: the menu icon over the current ping in ms. initIcons
 * gives the ping limits and one colour per band: a ping below levels[i] takes colors[i], a ping at
 * or above the last limit takes the last colour.
 */
class FloatingBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val mIcon = ImageView(context)
    private val mText = TextView(context)
    private var mLevels = IntArray(0)
    private var mColors = IntArray(0)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mIcon.id = R.id.floating_icon
        mIcon.setImageResource(R.mipmap.gb_float_menu_icon)
        mText.id = R.id.floating_text
        mText.textSize = 10f
        addView(mIcon)
        addView(mText)
    }

    fun initIcons(levels: IntArray, colors: IntArray) {
        mLevels = levels
        mColors = colors
    }

    fun onPingChanged(ms: Int) {
        mText.text = "${ms}ms"
        val band = mLevels.indexOfFirst { ms < it }.let { if (it < 0) mColors.size - 1 else it }
        val color = ContextCompat.getColor(context, mColors[band])
        mIcon.imageTintList = ColorStateList.valueOf(color)
        mText.setTextColor(color)
    }
}
