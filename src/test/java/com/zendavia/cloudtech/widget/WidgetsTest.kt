/*
 * Exercises three custom views on an AppCompat-themed context: the code field's completion
 * callback, the pager that refuses touches, and the floating bar's ping colours. Each test builds
 * its view directly, feeds it input, and reads back the callback values, the touch results or the
 * text colour.
 */
package com.zendavia.cloudtech.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.widget.view.FloatingBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WidgetsTest {
    /**
     * AppCompat widgets need an AppCompat theme, so the application context is wrapped in one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    @Test
    fun verifyEditTextReportsTheCodeCutToSixDigitsAndItsShortening() {
        val values = ArrayList<String?>()
        val edit = VerifyEditText(context)
        edit.addInputCompleteListener(object : VerifyEditText.InputCompleteListener {
            override fun complete(value: String?) { values.add(value) }
        })
        // Seven digits come in and the listener gets the first six. It fires again with five after
        // the character at index 5 is deleted.
        edit.setText("1234567")
        edit.text!!.delete(5, 6)
        assertEquals(listOf("123456", "12345"), values)
    }

    @Test
    fun noScrollViewPagerRefusesSwipes() {
        val pager = NoScrollViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
        }
        val now = SystemClock.uptimeMillis()
        // ACTION_DOWN starts every drag; because both methods return false, the pager never takes
        // the gesture.
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 10f, 0)
        assertFalse(pager.onInterceptTouchEvent(down))
        assertFalse(pager.onTouchEvent(down))
    }

    @Test
    fun floatingBarTakesTheColourOfThePingBand() {
        val bar = FloatingBarView(context)
        val colors = intArrayOf(R.color.float_menu_icon_1, R.color.float_menu_icon_2, R.color.float_menu_icon_3)
        // With thresholds 120 and 180, a ping of 150 lies between them and takes the second
        // colour. A ping of 180, equal to the upper threshold, takes the third, so a ping equal to
        // a threshold counts in the band above it.
        bar.initIcons(intArrayOf(120, 180), colors)
        val text = bar.findViewById<TextView>(R.id.floating_text)!!
        bar.onPingChanged(150)
        assertEquals(ContextCompat.getColor(context, colors[1]), text.currentTextColor)
        bar.onPingChanged(180)
        assertEquals(ContextCompat.getColor(context, colors[2]), text.currentTextColor)
        assertEquals("180ms", text.text.toString())
    }
}
