/*
 * Lists installed non-system apps for the user to pick, at most three, then turns the picks into
 * upload TaskEntity records and asks the presenter whether their files already exist on the
 * server. The app list comes from AppDataManager's cache, or from a background PackageManager scan
 * whose result returns through MessageHandler to handleMessage. uploadFile fills the shared `list`
 * of tasks, hashing each file off the main thread. callBackCheckFileData then matches server
 * replies to those tasks by MD5 and drops the ones the server reports as existing; any remaining
 * tasks go to AppDataManager before TransmissionActivity opens. initView must run before anything
 * else, since it reads the arguments and creates the adapter and handler.
 */
package com.zendavia.cloudtech.activity.download

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.EncryptUtils
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.AppBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.FileBean
import com.zendavia.cloudtech.bean.GroupFileBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadCloudBean
import com.zendavia.cloudtech.event.FileBackEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import handler.MessageHandler
import handler.MessageHandler.MessageCallback
import org.greenrobot.eventbus.EventBus
import util.RandomStringUtil
import toast.ToastUtils
import com.zendavia.cloudtech.utils.ThreadUtil
import java.io.File
import kotlinx.android.synthetic.main.fragment_apk_download.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppFragment : BaseFragment<DownloadPresenter>(), IDownloadView,
    MessageCallback {

    /**
     * Created in initView and null before it, which is why every use goes through ?.
     */
    private var mAppAdapter: AppAdapter? = null

    private val mAppList: MutableList<AppBean> = mutableListOf()

    /**
     * Apps the user has ticked, in tick order; selectApp keeps it at three or fewer, and
     * uploadFile builds one task per entry.
     */
    private val selectList: MutableList<AppBean> = mutableListOf()
    private var mBosStsTokenBean: BosStsTokenBean? = null

    /**
     * Device codes from the fragment arguments, passed on unchanged to TransmissionActivity.
     */
    private var mCodes: ArrayList<String> = ArrayList()
    /**
     * Tasks from the latest uploadFile run: cleared when it starts, trimmed by
     * callBackCheckFileData, then handed to AppDataManager.addTasks.
     */
    private val list: ArrayList<TaskEntity> = ArrayList()

    private var mName: String? = null
    private var mGroup = ""

    private var mHandler: MessageHandler? = null

    companion object {
        var TAG: String? = AppFragment::class.java.simpleName
        const val KEY_CODE = "key_code"
        const val KEY_NAME = "key_name"
        const val MSG_APP_LIST: Int = 0

        /**
         * Packs the codes and name under KEY_CODE and KEY_NAME, which initView reads back.
         */
        fun newInstance(list: ArrayList<String>, name: String): AppFragment {
            val args = Bundle()
            args.putStringArrayList(KEY_CODE, list)
            args.putString(KEY_NAME, name)
            val fragment = AppFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Only a FileUploadActivity in front is finished; any other current activity is left open.
     */
    private fun closeActivity() {
        val act = ActivityTracker.getInstance().getCurrentActivity()
        if (act is FileUploadActivity) {
            act.finish()

        }

    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun getAppList() {

        val packageInfoList = mContext.packageManager
            .getInstalledPackages(0)
        val mDatas: MutableList<AppBean> = ArrayList()
        for (packageInfo in packageInfoList) {
            // 过滤系统应用
            if ((packageInfo.applicationInfo.flags
                        and ApplicationInfo.FLAG_SYSTEM) != 0
            ) {
                continue
            }
            val appBean = AppBean()
            appBean.data = (packageInfo)
            appBean.selected=(false)
            mDatas.add(appBean)
        }
        val msg = Message.obtain()
        msg.what = MSG_APP_LIST
        msg.obj = mDatas
        mHandler?.sendMessage(msg)

    }

    /**
     * Linear search that returns the first task with this MD5, or null if none matches.
     */
    private fun getTaskEntity(md5: String?): TaskEntity? {
        for (entity in list) {
            if (entity.getMd5() == md5) {
                return entity
            }
        }
        return null
    }

    private fun initListener() {
        // Both buttons stay disabled until selectApp sees a non-empty selection; only tv_upload
        // gets a click handler here.
        tv_upload_install.isEnabled = false
        tv_upload.isEnabled = false
        tv_upload.onClick {
            uploadFile()

        }
    }

    private fun setData() {
        val appBeans = AppDataManager.getInstance().getCachedAppList()
        // Cached beans are reused, so their selected flags are reset to keep earlier ticks from
        // reappearing; an empty cache starts a fresh scan instead.
        for (appBean in appBeans) {
            appBean.selected=false
        }
        if (appBeans.size > 0) {
            mAppList.clear()
            mAppList.addAll(appBeans)
            mAppAdapter?.setData(mAppList)
        } else {
            ThreadUtil.instance.execute(Runnable {
                getAppList()
            })

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apk_download
    }

    override fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == MSG_APP_LIST) {
            // Unchecked cast, relying on getAppList being the only sender of MSG_APP_LIST.
            val collection = msg.obj as Collection<AppBean>
            mAppList.clear()
            mAppList.addAll(collection)
            mAppAdapter?.setData(mAppList)
        }
    }

    override fun initView() {
        if (arguments != null) {
            // newInstance always stores KEY_CODE, so the list is expected here; the !! throws if
            // it is absent.
            mCodes = arguments!!.getStringArrayList(KEY_CODE)!!
            mName = arguments!!.getString(KEY_NAME)
        }
        mGroup = PreferenceUtils.getPreference("DEVICE_GROUP", "o_example")
        mBosStsTokenBean = SPUtilsUser.getFileToken()
        val linearLayoutManager = LinearLayoutManager(mContext)

        mAppAdapter = AppAdapter(mContext, this, this)
        rv_app.layoutManager = linearLayoutManager
        rv_app.adapter = mAppAdapter
        mHandler = MessageHandler(this)
        setData()
        initListener()

    }

    override fun selectApp(position: Int, bean: AppBean) {
        val appBean = mAppList.get(position)
        // bean.selected still holds the state before this tap, so an unticked app is added and a
        // ticked one removed.
        if (!bean.selected) {
            selectList.add(bean)
        } else {
            selectList.remove(bean)
        }
        // A fourth add is undone and the method returns before the flag flips, so the row stays
        // unticked.
        if (selectList.size > 3) {
            selectList.remove(bean)
            Toast.makeText(mContext, "一次最多选择三个文件", Toast.LENGTH_LONG).show()
            return
        }
        appBean.selected=(!bean.selected)

        mAppAdapter?.notifyItemChanged(position)
        if (selectList.size > 0) {
            tv_select_num.text =
                resources.getString(R.string.selected_file_num, selectList.size.toString())
            // 计算总大小
            var totalSize: Long = 0
            // Sums the APK sizes at each sourceDir; 5,500,000 bytes divide as Long to 5371, then
            // by 1024.0 to about 5.245, which Tool.floatTwo formats.
            for (beans in selectList) {
                val file = File(beans.data.applicationInfo.sourceDir)
                totalSize += file.length()
            }
            tv_select_size.text =
                resources.getString(R.string.file_total_size, Tool.floatTwo(totalSize / 1024 / 1024.0))
            ll_total.visibility = View.VISIBLE
        } else {
            ll_total.visibility = View.GONE
        }
        tv_upload.isEnabled = selectList.isNotEmpty()
        tv_upload_install.isEnabled = selectList.isNotEmpty()
        tv_upload_install.setBackgroundResource(
            if (selectList.isNotEmpty()
            ) R.drawable.bg_main_button_radius else R.drawable.bg_main_button_disable_radius
        )
        tv_upload.setBackgroundResource(
            if (selectList.isNotEmpty()
            ) R.drawable.button_left_br_save_enable else R.drawable.button_left_br_save
        )
    }

    override fun uploadFailure() {

    }

    /**
     * Builds a task from the app's package data and file path; the stored file name is the MD5 of
     * the current time in milliseconds plus the path's extension.
     */
    private fun setTaskEntity(mAppBean: AppBean): TaskEntity {
        val entity = TaskEntity()
        entity.setVersionCode(mAppBean.data.versionCode.toString())

        entity.setVersionName(mAppBean.data.versionName)
        entity.setPackageName(mAppBean.data.applicationInfo.packageName)
        val path = mAppBean.path
        entity.setFilePath(path)
        entity.setFileSize(File(path).length())
        entity.setFinished(false)
        val startTime = System.currentTimeMillis().toString()
        val md = EncryptUtils.encryptMD5ToString(startTime)
        val substring = path.substring(path.lastIndexOf('.'))
        entity.setFileName("$md$substring")
        entity.setTitle(mAppBean.name)
        entity.setDisplayName(mAppBean.name)
        val name = mAppBean.name
        entity.setDisplayName(name)
        entity.setDisplayName(mAppBean.name)
        entity.setIcon(mAppBean.icon)
        entity.setFileType(4)
        return entity
    }


    private fun uploadFile() {
        // Posts FileBackEvent(1) before any hashing starts; failure paths later post
        // FileBackEvent(2).
        EventBus.getDefault().post(FileBackEvent(1))
        CoroutineScope(Dispatchers.Main).launch {
            var total_size = 0L
            val builder:StringBuffer = StringBuffer()
            list.clear()
            for (mAppBean in selectList) {
                val entity = setTaskEntity(mAppBean)
                entity.setDeviceName(mName)
                entity.setGroup(mGroup)
                entity.setPaused(false)
                entity.setStatus(2)
                entity.setTaskId(RandomStringUtil.randomString(3))
               
                // Files are hashed one after another on the IO dispatcher, while the loop itself
                // stays on Main.
                val md5 = withContext(Dispatchers.IO) {
                    Tool.getFileMD5(File(entity.getFilePath()))
                }
                total_size += entity.getFileSize()
                builder.append("${md5},");
                entity.setMd5(md5)
                list.add(entity)
            }
            // Drops the trailing comma, so hashes a and b give "a,b"; tv_upload is enabled only
            // for a non-empty selection, so the builder holds at least one entry here.
            val str = builder.substring(0, builder.length - 1);
            mPresenter?.checkFile(total_size .toString(), str)

        }
    }


    override fun createFileCallback(bean: FileBean) {

    }

    override fun createFileFailure(code: Int) {
    }

    override fun callbackUploadCloudPhone(bean: UploadCloudBean) {

    }

    override fun installAppCallBack() {

    }

    override fun installFileList(list: List<GroupFileBean>?) {

    }

    /**
     * A status of 1 means the check succeeded; each file the server marks is_exist == 1 is sent to
     * uploadServer under its task's title and dropped from the queue.
     */
    override fun callBackCheckFileData(bean: CheckFileBean?) {
      if (bean!=null&&bean.status==1){
          for (data in bean.file_data) {
              if (data.is_exist == 1) {
                  val taskEntity = getTaskEntity(data.file_md5)
                  if (taskEntity != null) {
                      mPresenter?.uploadServer(data, taskEntity.getTitle())
                      
                  }
                  // Runs even when no task matched and removes every task with that MD5.
                  list.removeIf { it.getMd5() == data.file_md5 }


              }
          }
          // Tasks still needing transfer are queued and the transmission screen opened; if none
          // remain, the user is told the files already exist and the picker closes.
          if (list.size>0){
              AppDataManager.getInstance().addTasks(list)
              closeActivity()
              TransmissionActivity.lanuch(mContext, mCodes)
          }else{
              ToastUtils.show(getString(R.string.string_group_exist))
              closeActivity()
          }
         
      }else{
          // A null bean or any other status posts FileBackEvent(2) and shows the repeat-name
          // message.
          EventBus.getDefault().post(FileBackEvent(2))
          ToastUtils.show(getString(R.string.string_repeat_name))
      }
    }

    override fun callBackUpload(bean: StatusBean?) {
  
        // A status of "1" queues whatever is still in `list` and opens TransmissionActivity, the
        // same as the success path of callBackCheckFileData.
        if (bean!=null&&bean.status=="1"){
            AppDataManager.getInstance().addTasks(list)
            closeActivity()
            TransmissionActivity.lanuch(mContext, mCodes)
        }else{
            ToastUtils.show(getString(R.string.string_repeat_name))
        }

    }

    override fun callBackStatus(failureCode: Int, msg: String) {
        // FileBackEvent(2) is posted for every failure code, but the toast only for code 100.
        EventBus.getDefault().post(FileBackEvent(2))
        if (failureCode == 100) {
            ToastUtils.show(getString(R.string.string_repeat_name))
        }

    }


    override fun getBosStsToken(mStsTokenBean: BosStsTokenBean) {
        // Replaces the token that initView loaded from SPUtilsUser.
        mBosStsTokenBean = mStsTokenBean

    }
}
