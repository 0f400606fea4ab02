/*
 * Shows a centered slide-to-verify dialog built on a SeekBar. Dragging the thumb fully to the
 * right and releasing counts as success, and any shorter release counts as failure. The listener
 * set up in initView reports the outcome to the registered OnSlidingListener, 200 for success or
 * 100 for failure. Both paths end in resetSlide, which uses the view saved in mView to restore the
 * starting look. mContext is set by the secondary constructor or by onAttach, and supplies the
 * colors and drawables.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ScreenUtil

import kotlinx.android.synthetic.main.dialog_sliding_verification.view.*

class SlidingVerificationDialog(): DialogFragment() {

    private var mView : View? = null
    private lateinit var mContext : Context
    private var mOnSlidingListener: OnSlidingListener? = null

    constructor(context: Context) : this() {
        this.mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sliding_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is the screen width less 70 dp; for example, if getScreenW returns 1080 and
        // dp2px(70) returns 210, the dialog is 870 px wide.
        val w = ScreenUtil.getScreenW() - ScreenUtil.dp2px(70)
        val params = dialog?.window?.attributes
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.width = w
        params?.gravity = Gravity.CENTER
        // Assigning the edited attributes back to the window is what applies the new size and
        // gravity.
        dialog?.window!!.attributes = params
        // Kept so resetSlide can reach the views; until this line runs, resetSlide does nothing.
        mView = view
        initView(view)
    }

    private fun initView(view : View){
       view.sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Reads the bar's own progress, so the success text and white color appear as soon
                // as the thumb touches max during the drag, before release.
                if (view.sb_progress.progress >= view.sb_progress.max) {
                    view.tv_des.text = getString(R.string.text_sliding_sucess)
                    view.tv_des.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (view.sb_progress.progress >= view.sb_progress.max) {
                    view.sb_progress.thumb = ContextCompat.getDrawable(mContext, R.mipmap.
                        bg_sliding_succeed)
                    view.sb_progress.thumbOffset = view.sb_progress.thumb.intrinsicWidth
                    // Pins progress at max so the bar shows as complete before the listener is
                    // told of success.
                    view.sb_progress.progress = view.sb_progress.max
                    view.tv_des.text = getString(R.string.text_sliding_sucess)
                    view.tv_des.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    mOnSlidingListener?.onSlide(200)
                    dismiss()
                    // Restores the starting slide state after dismissing, so the same instance
                    // starts over if it is shown again.
                    resetSlide()

                } else {
                    // A drag that reached max and then moved back still shows the success text set
                    // by onProgressChanged; resetSlide below puts the prompt text and gray color
                    // back.
                    view.sb_progress.progress = 0
                    mOnSlidingListener?.onSlide(100)
                    resetSlide()
                }
            }
        })
    }

     interface OnSlidingListener{
         fun onSlide(slideStatus : Int)
    }

    fun setOnSlidingListener(onSlidingListener: OnSlidingListener){
        this.mOnSlidingListener = onSlidingListener
    }
     // Returns the thumb image, offset, progress, enabled state, text and color to their starting
     // values.
     private fun resetSlide(){
         if (mView == null)
                return
        mView?.let {
            it.sb_progress?.thumb = ContextCompat.getDrawable(mContext, R.mipmap.bg_sliding_btn)
            it.sb_progress?.thumbOffset = 0
            it.sb_progress?.progress = 0
            it.sb_progress?.isEnabled = true
            it.tv_des?.text = getString(R.string.text_sliding)
            it.tv_des?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60))
        }
    }
}
