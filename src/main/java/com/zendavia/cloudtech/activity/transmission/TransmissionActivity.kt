/*
 * Hosts two swipeable tabs, pending uploads and history. On start it merges the tasks saved as
 * unfinished with the tasks newly handed over through AppDataManager. It then saves the new tasks
 * as unfinished, starts UploadService and gives the merged list to the upload tab. The upload tab
 * label shows the count of unfinished uploads. That label is refreshed on tab changes and whenever
 * an UploadSuccessEvent arrives. On destroy the activity clears the handed-over list and
 * unregisters from EventBus.
 */
package com.zendavia.cloudtech.activity.transmission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.event.UploadSuccessEvent
import com.zendavia.cloudtech.fragment.history.HistoryFragment
import com.zendavia.cloudtech.fragment.upload.UploadFragment
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.service.UploadService
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_transmission.*
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransmissionActivity : BaseActivity<TransmissionPresenter>() {
    /**
     * The fragments in page order: index 0 is uploads and index 1 is history, which matches the
     * indices used by updateTabStatue.
     */
    private var mFragmentList: MutableList<Fragment> = ArrayList()
    private var mListString = ArrayList<TaskEntity>()
    /**
     * Unfinished tasks from storage followed by newly handed-over tasks; this is the list the
     * upload tab receives.
     */
    private var upLoadList = ArrayList<TaskEntity>()

    companion object {
        const val KEY_CODE = "key_code"
        // Starts the screen with the given string list as an extra under KEY_CODE.
        fun lanuch(context: Context, code: ArrayList<String>) {
            val intent = Intent(context, TransmissionActivity::class.java)
            intent.putExtra(KEY_CODE, code)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transmission
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Tab taps set the styling and the page directly. Swipes reach the same styling through
     * onPageSelected, so both paths keep the two tabs in step.
     */
    private fun initListener() {
        tv_upload.onClick {
            updateTabStatue(0)
            viewPager.currentItem = 0
        }
        tv_history.onClick {
            updateTabStatue(1)
            viewPager.currentItem = 1
        }
        iv_back.onClick {
            finish()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                updateTabStatue(i)
            }
        })
    }
    private var tabTitle: Array<String>? = null

    /**
     * Only index 0 rewrites the label count. For example, 3 stored unfinished tasks gives
     * about_upload_unfinish formatted with "3". Indices other than 0 and 1 change nothing.
     */
    private fun updateTabStatue(i: Int) {
        val size = SPUtilsUser.getUnFinishUploadList().size
        when (i) {
            0 -> {
               tv_upload.text =  getString(R.string.about_upload_unfinish,size.toString())
                tv_upload.setBackgroundResource(R.drawable.about_tab_select_bg)
                tv_upload.setTextColor(resources.getColor(R.color.white))
                tv_history.setBackgroundResource(R.color.color_F5F5F5)
                tv_history.setTextColor(resources.getColor(R.color.color_333333))
            }
            1 -> {
                tv_history.setBackgroundResource(R.drawable.about_tab_select_bg)
                tv_history.setTextColor(resources.getColor(R.color.white))
                tv_upload.setBackgroundResource(R.color.color_F5F5F5)
                tv_upload.setTextColor(resources.getColor(R.color.color_333333))
            }
        }

    }


    /**
     * The order matters here. The merged list is built before the new tasks are saved as
     * unfinished; for example, 2 saved plus 3 new gives 5 entries. Saving first would count the
     * new tasks twice.
     */
    override fun initView() {
        initImmersionBar()
        mListString = AppDataManager.getInstance().uploadList

        val unFinishUploadList = SPUtilsUser.getUnFinishUploadList()
        upLoadList.clear()
        if (unFinishUploadList!=null ){
            upLoadList.addAll(unFinishUploadList)
        }
        upLoadList.addAll(mListString)
        SPUtilsUser.addUnFinishUploadList(mListString)
        UploadService.start()
        // Tapping the title clears every stored unfinished upload. The label keeps its count until
        // it is refreshed.
        tv_title.onClick { SPUtilsUser.removeAllUnFinishUpload() }

        tabTitle = resources.getStringArray(R.array.transmission_tab_title)

        val upLoadFragment = UploadFragment()
        val historyFragment = HistoryFragment()

        val uploadBundle = Bundle()
        val historyBundle = Bundle()

        uploadBundle.putInt("tag", 0)
        // The upload fragment reads the merged task list from "key_list".
        uploadBundle.putParcelableArrayList("key_list", upLoadList)
        upLoadFragment.arguments = uploadBundle

        historyBundle.putInt("tag", 1)
        historyFragment.arguments = historyBundle

        mFragmentList.add(upLoadFragment)
        mFragmentList.add(historyFragment)
        viewPager.adapter = TransmissionTabPageAdapter(
            supportFragmentManager,
            mFragmentList,
            tabTitle
        )
        // Setting the limit to the number of titles keeps every tab page alive instead of letting
        // off-screen pages be destroyed.
        viewPager.offscreenPageLimit = tabTitle!!.size
        // Sets the initial tab styling and count before the listeners are attached.
        updateTabStatue(0)
        viewPager.currentItem = 0

        initListener()
        // Registration happens last and is undone in onDestroy. Events arriving before this point
        // are not delivered.
        EventBus.getDefault().register(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_00A29A)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared handed-over list, so a later launch starts with no new tasks unless
        // some are set again.
        AppDataManager.getInstance().setUploadList(ArrayList())
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it can update the upload tab label with the current count of
     * stored unfinished tasks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadSuccessEvent) {
        val unFinishUploadList = SPUtilsUser.getUnFinishUploadList()!!
        if (unFinishUploadList != null) {
            tv_upload.text =  getString(R.string.about_upload_unfinish,unFinishUploadList.size.toString())
        }else{
            tv_upload.text =  getString(R.string.about_upload_unfinish,"0")
        }
    }
}
