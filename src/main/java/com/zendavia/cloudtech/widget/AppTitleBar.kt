/*
 * Builds the bar in code: the init block reads the back icon and title from the layout's
 * AppTitleBar attributes, then adds three children placed by RelativeLayout rules. Text and click
 * listeners are set afterwards through the public methods, and the title property and setTitle
 * write the same TextView.
 */
package com.zendavia.cloudtech.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendavia.cloudtech.R

/**
 * Title bar of a screen: a back button on the left, the title in the centre and an optional text
 * button on the right, which stays hidden until setEndContent gives it a text.
 */
class AppTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val mBackView = ImageView(context)
    private val mTitleView = TextView(context)
    private val mEndView = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AppTitleBar)
        // A layout without backSrc gets R.mipmap.ic_back.
        mBackView.setImageResource(a.getResourceId(R.styleable.AppTitleBar_backSrc, R.mipmap.ic_back))
        mTitleView.text = a.getString(R.styleable.AppTitleBar_title)
        // Both attribute reads come before recycle, since the TypedArray must not be used after
        // it.
        a.recycle()
        val pad = dp(12f)
        minimumHeight = dp(48f)
        mBackView.setPadding(pad, pad, pad, pad)
        addView(mBackView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_START)
            addRule(CENTER_VERTICAL)
        })
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        mTitleView.setSingleLine()
        addView(mTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The title is centred on the whole bar, whatever the widths of the side buttons.
            addRule(CENTER_IN_PARENT)
        })
        mEndView.gravity = Gravity.CENTER
        mEndView.setPadding(pad, pad, pad, pad)
        mEndView.visibility = View.GONE
        addView(mEndView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_END)
            addRule(CENTER_VERTICAL)
        })
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. 12dp at density 2.5 gives 30px and 48dp
     * gives 120px.
     */
    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /** The centre title; setTitle sets the same text. */
    var title: CharSequence?
        get() = mTitleView.text
        set(value) {
            mTitleView.text = value
        }

    fun setTitle(title: String?) {
        mTitleView.text = title
    }

    fun setOnBackClickListener(listener: View.OnClickListener) {
        mBackView.setOnClickListener(listener)
    }

    /**
     * Nothing here hides the button again; later calls only change its text, and null or empty
     * text still leaves it visible.
     */
    fun setEndContent(content: String?) {
        mEndView.text = content
        mEndView.visibility = View.VISIBLE
    }

    fun setOnEndClickListener(listener: View.OnClickListener) {
        mEndView.setOnClickListener(listener)
    }
}
