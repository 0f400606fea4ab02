package com.zendavia.cloudtech.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.zendavia.cloudtech.R

/**
 * Entry field for a numeric verification code of `verify_count` digits (6 when the layout gives
 * none); longer input is cut to that length. After every change each listener gets the whole code
 * typed so far, so it sees the code both reach and leave its full length.
 */
class VerifyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    private val mListeners = ArrayList<InputCompleteListener>()

    interface InputCompleteListener {
        fun complete(value: String?)
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.verify_EditText)
        val count = a.getInt(R.styleable.verify_EditText_verify_count, 6)
        a.recycle()
        filters = arrayOf(InputFilter.LengthFilter(count))
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                for (listener in mListeners) {
                    listener.complete(s?.toString())
                }
            }
        })
    }

    fun addInputCompleteListener(listener: InputCompleteListener) {
        mListeners.add(listener)
    }
}
