/*
 * Inflates every XML file under src/main/res/layout in a Theme_CloudPhone context and fails with
 * one line per throwing layout, giving its root cause.
 */
package com.zendavia.cloudtech

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every layout of the app (src/main/res/layout) inflates under the app theme. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutsInflateTest {
    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CloudPhone)
        val inflater = LayoutInflater.from(context)
        // The path is relative to the working directory, so the test must run from the module
        // root; "x.xml" becomes the R.layout field "x".
        val names = java.io.File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        val failed = names.mapNotNull { name ->
            try {
                // A file with no matching R.layout field also throws and is reported.
                inflater.inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(context), false)
                null
            } catch (e: Exception) {
                "$name: ${generateSequence<Throwable>(e) { it.cause }.last()}"
            }
        }
        // Comparing with "" prints every failure.
        assertEquals("", failed.joinToString("\n"))
    }
}
