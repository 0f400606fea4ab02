/*
 * Each of FastClickUtil's two checks returns false on a first call and true on an immediate
 * repeat.
 */
package com.zendavia.cloudtech.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FastClickUtilTest {

    @Test
    fun aSecondTapRightAfterTheFirstIsDropped() {
        assertFalse(FastClickUtil.fastLongTimeClick())
        assertTrue(FastClickUtil.fastLongTimeClick())
        assertFalse(FastClickUtil.fastClick())
        assertTrue(FastClickUtil.fastClick())
    }
}
