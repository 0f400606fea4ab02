/*
 * Builds and resumes two activities, then destroys the second. It checks that ActivityTracker
 * reports the latest resumed activity through curActivity and, once that one is gone, the earlier
 * one through currentActivity().
 */
package com.zendavia.cloudtech.utils

import android.app.Activity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Pay callbacks and fragments act on the tracker's current activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivityTrackerTest {

    @Test
    fun currentActivityIsTheTopOneAndFallsBackWhenItCloses() {
        // init runs before either activity is built, so both lifecycles happen after it.
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).create().resume()
        val second = Robolectric.buildActivity(Activity::class.java).create().resume()
        assertSame(second.get(), ActivityTracker.getInstance().curActivity)
        second.pause().destroy()
        assertSame(first.get(), ActivityTracker.getInstance().currentActivity())
    }
}
