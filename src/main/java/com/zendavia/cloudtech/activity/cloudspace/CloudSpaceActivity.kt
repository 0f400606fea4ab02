/*
 * Shows the user's cloud files as tabs sorted by file type, with used space, total quota and a
 * usage bar. In onResume it asks CloudSpacePresenter for the file list and the user data. The
 * presenter answers through callBackList and callUserData. callBackList rebuilds the type lists,
 * the pager fragments and mTotalSpace, then fills the space text and the progress bar. A
 * DeleteEvent from EventBus recomputes the used-space text from mTotalSpace.
 */
package com.zendavia.cloudtech.activity.cloudspace

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.download.FileUploadActivity
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.bean.UserBean
import com.zendavia.cloudtech.event.DeleteEvent
import com.zendavia.cloudtech.fragment.space.CloudSpaceFragment
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.CloudSpaceDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog

import org.greenrobot.eventbus.EventBus

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_cloudspace_list.*

import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloudSpaceActivity :
    BaseActivity<CloudSpacePresenter>(),
    ICloudSpaceView {
    /**
     * Sum of file_size over every file in the last list, in bytes. It is reset to 0 at the start
     * of each callBackList.
     */
    private var mTotalSpace: Long = 0L

    /**
     * Loaded in initView. Its length sets how many tabs and fragments callBackList builds, and it
     * is dereferenced with !! there, so initView must run first.
     */
    private var tabTitle: Array<String>? = null
    private var mFragmentList = ArrayList<Fragment>()
    /**
     * These four lists are cleared and refilled on every callBackList, one per file_type code.
     */
    private val mAppList = java.util.ArrayList<UploadFileBean>()
    private val mApkList = java.util.ArrayList<UploadFileBean>()
    private val mPicList = java.util.ArrayList<UploadFileBean>()
    private val mFileList = java.util.ArrayList<UploadFileBean>()
    private var mCodes = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_cloudspace_list

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_background)
            .init()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, CloudSpaceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initImmersionBar()
        tabTitle = resources.getStringArray(R.array.cloudSpaceList)
        // Registered here and unregistered in onDestroy, so DeleteEvent reaches onMessageEvent
        // only while the activity exists.
        EventBus.getDefault().register(this)

        title_bar.setTitle(getString(R.string.cloud_space_title))
        title_bar.setEndContent(getString(R.string.launch_transmission))
        title_bar.setOnBackClickListener {
            finish()
        }
        title_bar.setOnEndClickListener {
            TransmissionActivity.lanuch(this, mCodes)
        }
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("PrivatePropertyName")
    private val cloudSpaceDesDialog: CloudSpaceDialog by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) {
        CloudSpaceDialog(this)
    }

    /**
     * initListener sets a listener on tipDialog, so this lazy dialog is created during initView
     * rather than on first click.
     */
    private val tipDialog: PaySuccessDialog by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) {
        PaySuccessDialog(this)
    }

    private fun initListener() {
        tv_label_des.onClick {
            cloudSpaceDesDialog.show(supportFragmentManager, "cloud_space")
        }
        tv_question_mark.onClick {
            cloudSpaceDesDialog.show(supportFragmentManager, "cloud_space")
        }
        tv_upload.onClick {
            showTipDialog()
        }
        // The ensure button closes the tip first and then opens the upload screen.
        tipDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                tipDialog.dismiss()
                FileUploadActivity.launch(this@CloudSpaceActivity)
            }
        })
    }

    /**
     * space arrives already divided twice by 1024 with truncation; bytes is the same size
     * undivided.
     */
    private fun setSpace(space: Long, bytes: Long = mTotalSpace) {
        // Here space is in units of 1024×1024 bytes. For example, 2048 → 2048/1024.0 → "2.00",
        // shown with total_space.
        if (space >= 1024) {
            tv_use_space.text = getString(R.string.total_space, Tool.floatTwo(space.div(1024.0)))
        } else {
            // Below 1024 the text comes from bytes, with the second division in floating
            // point so the fraction stays: 3,670,016 → 3,584 → "3.50".
            tv_use_space.text = if (bytes == 0L){
                "0.00MB"
            }else{
                val tempSpace = bytes.div(1024).div(1024.0)
                getString(R.string.unit_space, Tool.floatTwo(tempSpace))
            }

        }
    }

    private fun showTipDialog() {
        tipDialog.showDialog(getString(R.string.privacy_hint_a), getString(R.string.tip_limits), getString(R.string.i_already_know))
    }

    /**
     * A null or empty list still clears every list and zeroes the total, so all tabs show empty
     * and the space reads "0.00MB".
     */
    override fun callBackList(list: List<UploadFileBean>?) {
        mAppList.clear()
        mApkList.clear()
        mPicList.clear()
        mFileList.clear()
        mFragmentList.clear()
        mTotalSpace = 0
        if (!list.isNullOrEmpty()) {
            list.forEach {
                // Codes map to tabs in reverse order: type 4 goes to the first tab and type 1 to
                // the fourth. Any other type joins no list but still adds to mTotalSpace.
                when (it.file_type) {
                    4 -> {
                        mAppList.add(it)
                    }
                    3 -> mApkList.add(it)
                    2 -> mPicList.add(it)
                    1 -> mFileList.add(it)
                }
                mTotalSpace += it.file_size
            }
        }
        // One new fragment is built per title, so a fresh adapter replaces the old one each time
        // the list arrives.
        for (i in 1..tabTitle!!.size) {
            var fragment = CloudSpaceFragment.newInstance(mAppList, 1)
            when (i) {
                1 -> {
                    fragment = CloudSpaceFragment.newInstance(mAppList, 1)
                }
                2 -> {
                    fragment = CloudSpaceFragment.newInstance(mApkList, 2)
                }
                3 -> {
                    fragment = CloudSpaceFragment.newInstance(mPicList, 3)
                }
                4 -> {
                    fragment = CloudSpaceFragment.newInstance(mFileList, 4)
                }
            }
            mFragmentList.add(fragment)
        }
        vp_list.adapter = TypeTabPageAdapter(supportFragmentManager, mFragmentList, tabTitle)
        // A limit equal to the tab count keeps every tab page alive while the user swipes.
        vp_list.offscreenPageLimit = tabTitle!!.size
        tab_type.setupWithViewPager(vp_list)
        tab_type.getTabAt(0)?.select()

        // Integer division truncates: 1,572,864 → 1536 → 1. setSpace(1) then takes the bytes
        // branch and shows "1.50".
        val tempSpace = mTotalSpace.div(1024).div(1024)
        setSpace(tempSpace)
        // Multiplying before dividing keeps integer precision: 2560 × 100 / 5120 = 50.
        progress_bar.progress = tempSpace.times(100).div(5 * 1024).toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun callUserData(bean: UserBean?) {
        if (bean != null) {
            // Dividing twice truncates first, and the third division keeps the fraction:
            // 5,368,709,120 → 5120 → "5.00".
            val temp = bean.max_file_size.div(1024).div(1024)
            tv_total_space.text = "/" + getString(R.string.total_space, Tool.floatTwo(temp.div(1024.0)))
        }
    }

    override fun callBackUpload(bean: StatusBean?) {
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so the list, the space figures and the quota refresh
        // each time the screen returns to the front.
        mPresenter?.getFileList()
        mPresenter?.getUserData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteEvent) {
        val size = event.size
        // A worked case: 10,485,760 − 2,097,152 = 8,388,608 → 8. setSpace then shows "8.00" from
        // the bytes. mTotalSpace itself stays as is until the next callBackList.
        val space = (mTotalSpace - size).div(1024).div(1024)
        setSpace(space, mTotalSpace - size)
    }
}
