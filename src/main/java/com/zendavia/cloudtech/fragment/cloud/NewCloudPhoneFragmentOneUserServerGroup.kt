/*
 * Fills the fragment's home view from the first server group in a list of user groups. The
 * returned suspend block may first pause on some devices, then switches to the main thread. There
 * it appends that group's devices to mGroupList and picks one of three layouts: the single-device
 * card, the recycler list, or the empty state. loadOneUserServerGroup builds the block and runs it
 * at once.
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

/**
 * mGroupList is appended to and never cleared here, so every size check below also counts devices
 * already held from earlier calls.
 */
private fun NewCloudPhoneFragment.NewCloudPhoneFragmentOneUserServerGroup(groupList: List<GroupDeviceBean>?): suspend () -> Unit =
    suspend {
        // The one-second pause applies only when Tool.isHw() or Tool.isVivo() is true, and it
        // happens before any view is touched.
        if (Tool.isHw() || Tool.isVivo()) {
            delay(1000)
        }
        // View lookups and visibility changes must run on the Android main thread, while the
        // caller runs this from an IO coroutine.
        withContext(Dispatchers.Main) {
            // A null list and an empty list both fall through to the same empty-state branch at
            // the bottom.
            if (groupList != null && groupList.size > 0) {
                // Only the first group is read and any later groups are ignored; a group titled
                // Phones with three devices shows as Phones(3).
                val list = groupList[0].list
                requireView().findViewById<TextView>(R.id.tv_group).text =
                    groupList[0].group_title + "(" + list.size + ")"
                mGroupList.addAll(list)
                //设置顶部按钮隐藏显示问题
                requireView().findViewById<LinearLayout>(R.id.ll_btn_phone).visibility = View.VISIBLE
                // Exactly one held device shows the single-device card, hides the list and empty
                // views, then binds that device and its picture.
                if (mGroupList.size == 1) {
                    //仅仅只有一台设备
                    requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                        View.VISIBLE
                    requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                        View.GONE
                    oneDevice(deviceData = mGroupList[0])
                    //设置单个设备的图片
                    setOnePic(mGroupList, 2)
                } else {
                    // Size zero is reached here only when the first group has no devices and
                    // mGroupList was already empty.
                    if (mGroupList.size > 0) {
                        requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                            View.GONE
                        // The adapter is nullable, so type and data are silently skipped if it has
                        // not been created yet.
                        cloudPhoneAdapter?.setType(mType)
                        cloudPhoneAdapter?.setData(mGroupList)
                        morePic(mGroupList)
                    } else {
                        // The empty state hides the loading card and the top button row as well as
                        // both device views.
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
            } else {
                // This mirrors the empty-group branch above, so null input and an empty group look
                // the same to the user.
                requireView().findViewById<CardView>(R.id.cv_load_dialog).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_one_device).visibility =
                    View.GONE
                requireView().findViewById<UnFiexRecyclerView>(R.id.rv_home).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_no_device).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_btn_phone).visibility = View.GONE

            }
        }
    }

/** Runs the single-group update for [fragment]; called from its IO coroutine. */
internal suspend fun loadOneUserServerGroup(groupList: List<GroupDeviceBean>?, fragment: NewCloudPhoneFragment) =
    fragment.NewCloudPhoneFragmentOneUserServerGroup(groupList)()
