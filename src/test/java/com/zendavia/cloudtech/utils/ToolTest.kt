/*
 * Pins Tool's helpers with fixed inputs: seconds to a remaining-time label, date strings to epoch
 * milliseconds and back, unit suffixes, two-decimal sizes, cutting redeem codes, a file's MD5, and
 * the shared per-tab selection lists.
 */
package com.zendavia.cloudtech.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Rules behind the device lists' remaining-time labels, the shop's units and the upload md5. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ToolTest {

    @Test
    fun remainingTimeShowsExpiringUnderOneHourThenHoursThenDays() {
        // 3599 s is one second under an hour. 86400 + 7200 + 59 is one day, two hours and 59
        // seconds, and only the days and hours are shown.
        assertEquals("即将到期", Tool.getTime(3599))
        assertEquals("1小时0分钟", Tool.getTime(3600))
        assertEquals("23小时59分钟", Tool.getTime(86399))
        assertEquals("1天2小时", Tool.getTime(86400 + 7200 + 59))
    }

    @Test
    fun endTimeMinusNowGivesMilliseconds() {
        // The adapters divide this difference by 1000 before getTime.
        assertEquals(86_400_000L, Tool.getMinute("2025-03-02 08:00:00") - Tool.getMinute("2025-03-01 08:00:00"))
        assertEquals("2025-03-01 08:00:00", Tool.timestampToString(Tool.getMinute("2025-03-01 08:00:00")))
    }

    @Test
    fun unitsAndSizes() {
        assertEquals("30天", "30" + Tool.normalUnit(2))
        assertEquals("个月", Tool.subUnit(4))
        // 5,767,168 bytes / 1024 / 1024 is 5.5, printed with two decimals.
        assertEquals("5.50", Tool.floatTwo(5_767_168 / 1024 / 1024.0))
    }

    @Test
    fun redeemCodesAreCutIntoSixteenCharacterCodes() {
        // The newline, the spaces and the hyphen are removed before the 16-character cut, and the
        // resulting codes are joined with commas.
        assertEquals("ABCD1234EFGH5678,abcd1234efgh5678", Tool.formatString("ABCD1234EFGH5678\n abcd-1234efgh5678 ", 16))
    }

    @Test
    fun fileMd5IsLowerCaseHex() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "md5.txt").apply { writeText("abc") }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tool.getFileMD5(file))
    }

    @Test
    fun mergerSplitSelectionsAreKeptPerTabUntilCleared() {
        // initLists(2) leaves two empty lists; a bean parsed from empty JSON is added to the
        // second only to change its size.
        Tool.initLists(2)
        Tool.mMergerSplitLists[1].add(com.google.gson.Gson().fromJson("{}", com.zendavia.cloudtech.bean.DeviceStateInfo::class.java))
        assertEquals(listOf(0, 1), Tool.mMergerSplitLists.map { it.size })
        Tool.clearListsData()
        assertEquals(listOf(0, 0), Tool.mMergerSplitLists.map { it.size })
    }
}
