/*
 * Shows a bottom sheet for naming a group, used both to create a group and to edit one. showDialog
 * stores the mode and the initial name before showing, and initView reads both, so they must be
 * set before the view is created. Tapping complete hands the name to OnEnsureClick without closing
 * the dialog, so the caller either dismisses it or shows an error through setErrorMsg. While the
 * name field is being edited, a global layout listener watches for the soft keyboard and scrolls
 * the root so the form stays above it. The listener removes itself once the keyboard hides.
 */
package com.zendavia.cloudtech.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class CreateGroupDialog() : DialogFragment() {
    private var mView: View? = null
    private lateinit var mContext: Context
    var mOnEnsureClick: OnEnsureClick? = null
    /**
     * 0 selects the create title, and any other value selects the edit title.
     */
    private var mStatus = 0
    private var mContent: String = ""
    var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    init {
        isCancelable = false
        // The keyboard counts as shown when the root view's height exceeds the visible frame's
        // bottom by more than 200 px. For example, with a height of 2400 and r.bottom of 1500 the
        // difference is 900. If ns_root sits at y=1200 with height 400 and dp2px(10)=30, then
        // miniSize = 1200+400+30-1500 = 130, and the root scrolls up 130 px.
        listener =
            ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                mView?.findViewById<RelativeLayout>(R.id.rl_root)?.getWindowVisibleDisplayFrame(r)
                val heightDiffer: Int? =
                    mView?.findViewById<RelativeLayout>(R.id.rl_root)
                        ?.let {

                            mView?.findViewById<RelativeLayout>(R.id.rl_root)?.rootView?.height?.minus(
                                r.bottom
                            )
                        }

                heightDiffer?.let {
                    if (it > 200) { // 说明键盘是弹出状态
                        val intArray = IntArray(2)
                        mView?.findViewById<NestedScrollView>(R.id.ns_root)
                            ?.getLocationInWindow(intArray)
                        val height = mView?.findViewById<NestedScrollView>(R.id.ns_root)!!.height
                        val miniSize = intArray[1] + height + dp2px(10) - r.bottom
                        if (miniSize > 0) { //如果悬浮输入框pading变化，键盘不隐藏，则需要将距离隐藏值一起加上，整体上移布局（预留10dp空隙）
                            mView?.findViewById<RelativeLayout>(R.id.rl_root)?.scrollTo(0, miniSize)
                        }
                    } else {
                        // Once the keyboard is gone, the scroll resets and the listener
                        // unregisters. It is registered again only by the next click on the name
                        // field or the next time the field gains focus.
                        mView?.findViewById<RelativeLayout>(R.id.rl_root)?.scrollTo(0, 0)
                        closeListener()
                    }
                }
            }
    }

    private fun closeListener() {
        mView?.findViewById<RelativeLayout>(R.id.rl_root)?.viewTreeObserver?.removeOnGlobalLayoutListener(
            listener
        )
    }

    private fun dp2px(value: Int): Int {
        val res = resources
        val metrics = res.displayMetrics
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5+0.5=28.
        return (value * metrics.density + 0.5f).toInt()
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text =
            if (mStatus == 0) mContext.getString(R.string.create_group_title) else mContext.getString(
                R.string.edit_group_title
            )

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }

        // The name is passed untrimmed, and the dialog stays open.
        view.findViewById<TextView>(R.id.tv_complete).onClick {
            val groupName = view.findViewById<EditText>(R.id.et_name).text.toString()
            mOnEnsureClick?.onClick(groupName)
        }

        val textWatcher = object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                view.findViewById<TextView>(R.id.tv_num).text = p0?.length.toString()
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        }
        view.findViewById<EditText>(R.id.et_name).removeTextChangedListener(textWatcher)

        // The watcher below is added synchronously, before this delayed call runs 100 ms later.
        // Setting the text therefore also fires onTextChanged, which writes the same count.
        view.findViewById<EditText>(R.id.et_name).postDelayed({
            view.findViewById<EditText>(R.id.et_name).setText(mContent)
            view.findViewById<TextView>(R.id.tv_num).text = mContent.length.toString()
        }, 100)

        view.findViewById<EditText>(R.id.et_name).addTextChangedListener(textWatcher)

        view.findViewById<EditText>(R.id.et_name).onClick {
            mView?.findViewById<RelativeLayout>(R.id.rl_root)?.viewTreeObserver?.addOnGlobalLayoutListener(
                    listener
            )
        }

        view.findViewById<EditText>(R.id.et_name).setOnFocusChangeListener { view, b ->
            if(b) mView?.findViewById<RelativeLayout>(R.id.rl_root)?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }

        // Tapping the root area dismisses the dialog even though isCancelable is false, because
        // this is an explicit dismiss call.
        view.findViewById<RelativeLayout>(R.id.rl_root).onClick {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_create_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(0))
        var params = window?.attributes
        params?.dimAmount = 0.5f
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        window!!.attributes = params as WindowManager.LayoutParams?
        mView = view
        initView(view)
    }

    interface OnEnsureClick {
        fun onClick(groupName: String)
    }

    private fun setWindowAlpha(alpha: Float) {
        var activity = mContext as Activity
        var params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    fun setEditTextInputSpace(editText: EditText) {
        // Assigning filters replaces any filters already on the field. Returning "" discards the
        // inserted chunk and null keeps it. Only a chunk that is exactly a space or a newline is
        // tested, so a pasted "a b" is kept whole.
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend -> if (source == " " || source.toString()
                .contentEquals("\n")
        ) "" else null })
    }

    /**
     * Before the view exists, mView is null and the message is silently dropped.
     */
    fun setErrorMsg(msg:String) {
        val view = mView?.findViewById<TextView>(R.id.tv_msg)
        view?.text = msg
    }

    fun setOnEnsureClick(listener: OnEnsureClick) {
        mOnEnsureClick = listener
    }

    fun showDialog(manager: FragmentManager, status:Int, content : String) {
        mStatus = status
        mContent = content
        // The isAdded check stops a second show from adding the same fragment twice, but it still
        // overwrites the mode and name.
        if (!isAdded) {
            this.show(manager, "create_group")
        }
    }
}
