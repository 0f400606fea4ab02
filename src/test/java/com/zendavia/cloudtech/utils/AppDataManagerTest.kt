package com.zendavia.cloudtech.utils

import com.google.gson.Gson
import com.zendavia.cloudtech.bean.DeviceStateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AppDataManagerTest {

    private fun device(sn: String) = Gson().fromJson("{\"server_sn\":\"$sn\"}", DeviceStateInfo::class.java)

    @Test
    fun everyNameOfTheCurrentDeviceReadsTheSameDevice() {
        val manager = AppDataManager.getInstance()
        // The home list stores it as setDeviceStateInfo; NewDeviceActivity reads getCurrentDevice.
        val d = device("a")
        manager.setDeviceStateInfo(d)
        assertSame(d, manager.getCurrentDevice())
        manager.saveDevice(device("b"))
        assertEquals("b", manager.getDeviceBean().server_sn)
    }

    @Test
    fun groupScreenHandsItsSelectionToTheManageScreen() {
        val manager = AppDataManager.getInstance()
        manager.setSelectServerSn("sn1,sn2")
        manager.setGroupNameList(mutableListOf("g1"))
        assertEquals("sn1,sn2", manager.serverList)
        assertEquals(listOf("g1"), manager.groupIdList)
    }

    @Test
    fun queuedTasksStayUntilTheTransferScreenTakesThemAndLogoutClearsAll() {
        val manager = AppDataManager.getInstance()
        manager.addTasks(listOf("t1"))
        manager.addUploadTasks(listOf("t2"))
        assertEquals(listOf("t1", "t2"), manager.getUploadList<String>())
        manager.setCurrentDevice(device("a"))
        manager.clearData()
        assertNull(AppDataManager.getInstance().getCurrentDevice())
        assertEquals(0, AppDataManager.getInstance().getUploadList<String>().size)
    }
}
