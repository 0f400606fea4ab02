/*
 * Shows a centered dialog, which the user cannot dismiss with back or an outside tap, for entering
 * a remark. On save the text is trimmed. If nothing is left, a hint toast is shown and the dialog
 * stays open. Otherwise the text goes to OnSaveClickListener and the dialog closes. The context
 * comes from the secondary constructor or, when the framework attaches the fragment, from
 * onAttach.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import toast.ToastUtils

class AgentRemarkDialog() : DialogFragment() {
    private var mView: View? = null
    lateinit var mContext: Context
    var mOnSaveClickListener: OnSaveClickListener? = null

    /**
     * The framework recreates fragments through the no-argument constructor, so after recreation
     * mContext is set only by onAttach.
     */
    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Because of this, the cancel and save buttons are the only ways the dialog closes itself.
     */
    init {
        isCancelable = false
    }

    interface OnSaveClickListener {
        fun onSave(string:String)
    }

    private fun initView(view:View) {
        val textWatcher = object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        view.findViewById<EditText>(R.id.tv_content).removeTextChangedListener(textWatcher)

        // The clear is posted to the view's message queue, so it runs after onViewCreated returns,
        // and each new view starts with an empty field.
        view.findViewById<EditText>(R.id.tv_content).post {
            view.findViewById<EditText>(R.id.tv_content).setText("")
        }

        view.findViewById<EditText>(R.id.tv_content).addTextChangedListener(textWatcher)
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_save).onClick {
            // Trimming makes whitespace-only input count as empty: "   " becomes "", the toast
            // shows, and the click returns early without dismissing.
            val content = view.findViewById<EditText>(R.id.tv_content).text.toString().trim()
            if(TextUtils.isEmpty(content)) {
                ToastUtils.d(mContext.getString(R.string.tips_content_remark))
                return@onClick
            }
            // With no listener set, the dialog still dismisses and the text is dropped.
            mOnSaveClickListener?.onSave(content)
            dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_agent_remark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // A zero color is fully transparent, so only the inflated layout's own background is
        // drawn.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window!!.attributes
        // Wrap-content size with CENTER gravity makes the window float in the middle at its
        // content's size.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        mView = view
        initView(view)
    }

    fun setOnSaveClickListener(listener: OnSaveClickListener) {
        mOnSaveClickListener = listener
    }

}
