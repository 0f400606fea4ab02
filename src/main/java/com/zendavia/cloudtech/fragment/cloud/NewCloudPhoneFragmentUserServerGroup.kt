/*
 * Fills the home view from the first entry of a user group list, storing its devices in
 * mPersonList. Like the single-group loader, it may pause first on some devices and then works on
 * the main thread. Unlike that loader, it replaces the list instead of appending to it and records
 * the count in mPersonSize. It returns early with the empty state when no group is given.
 * loadUserServerGroup builds the block and runs it immediately.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.widget.UnFiexRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private fun NewCloudPhoneFragment.NewCloudPhoneFragmentUserServerGroup(list: List<GroupDeviceBean>): suspend () -> Unit =
    suspend {

        // The one-second pause happens only when Tool.isHw() or Tool.isVivo() is true, before any
        // view work.
        if (Tool.isHw() || Tool.isVivo()) {
            delay(1000)
        }
        // Views may only be changed on the main thread, and this block is invoked from an IO
        // coroutine.
        withContext(Dispatchers.Main) {
            // With no groups at all, the empty state is shown and the return skips every list
            // update, so mPersonList keeps its previous contents.
            if (list.size == 0) {
                requireView().findViewById<CardView>(R.id.cv_load_dialog).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                    View.GONE
                requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_btn_phone).visibility = View.GONE
                return@withContext
            }
            // Clearing before adding keeps only the latest first group; a group of three devices
            // leaves mPersonList and mPersonSize at 3.
            mPersonList.clear()
            mPersonList.addAll(list[0].list)
            mPersonSize = mPersonList.size

            // The count in the title is taken from the incoming group, which matches mPersonList
            // because the list was just replaced.
            requireView().findViewById<TextView>(R.id.tv_group).text =
                list[0].group_title + "(" + list[0].list.size + ")"
            requireView().findViewById<LinearLayout>(R.id.ll_btn_phone).visibility = View.VISIBLE
            // A single device gets its own card and picture; setOnePic receives mStatus here
            // instead of a fixed value.
            if (mPersonList.size == 1) {
                //仅仅只有一台设备
                requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                    View.VISIBLE
                requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                    View.GONE
                oneDevice(deviceData = mPersonList[0])
                //设置单个设备的图片
                setOnePic(mPersonList, mStatus)
            } else {
                // The multi-device branch only switches visibility and sets pictures; it passes no
                // type or data to the adapter.
                if (mPersonList.size > 0) {
                    requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                        View.GONE
                    morePic(mPersonList)
                } else {
                    // This is reached when the first group exists but holds no devices, and it
                    // shows the same empty state as the early return.
                    requireView().findViewById<CardView>(R.id.cv_load_dialog).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                        View.GONE
                    requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_btn_phone).visibility =
                        View.GONE
                }
            }
        }
    }

/** Runs the group-list update for [fragment]; called from its IO coroutine. */
internal suspend fun loadUserServerGroup(list: List<GroupDeviceBean>, fragment: NewCloudPhoneFragment) =
    fragment.NewCloudPhoneFragmentUserServerGroup(list)()
