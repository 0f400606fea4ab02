/*
 * Keeps login data, group-control device settings, upload task lists and a file token in two
 * SharedPreferences files: USER for per-user data and Config for settings. init() must run before
 * any read or write, because every accessor calls checkContext() and then opens the named file
 * from the saved context. Plain values go in through addData() and come out through getData(),
 * which pick the typed call from the value's runtime type. Lists and beans are written as JSON
 * strings with JsonUtils and parsed back with Gson. List updates read the whole stored list,
 * change it in memory and write the whole JSON back under the same key.
 */
package com.zendavia.cloudtech.net

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import util.JsonUtils

@SuppressLint("StaticFieldLeak")
object SPUtilsUser {
    /**
     * Set by init(); each accessor opens the USER or Config file from this context rather than
     * keeping a SharedPreferences.
     */
    private lateinit var mContext: Context
    const val USER = "phone_user" // 用户信息
    const val Config = "phone_config" // 参数配置信息

    // Callers read these values both as getX() and as properties; the properties read through the getters.
    val token: String @JvmName("token") get() = getToken()
    val userName: String @JvmName("userName") get() = getUserName()
    val userPhone: String @JvmName("userPhone") get() = getUserPhone()
    val userInfo: String @JvmName("userInfo") get() = getUserInfo()
    val oaid: String @JvmName("oaid") get() = getOaid()
    val paas: String @JvmName("paas") get() = getPaas()
    val sessionIds: String @JvmName("sessionIds") get() = getSessionIds()
    val mainDevice: String @JvmName("mainDevice") get() = getMainDevice()
    val moreDevice: String @JvmName("moreDevice") get() = getMoreDevice()
    val moreListDevice: List<String> @JvmName("moreListDevice") get() = getMoreListDevice()
    val groupControlType: String @JvmName("groupControlType") get() = getGroupControlType()

    @JvmStatic
    fun init(context: Context) {
        mContext = context
    }

    // Fails fast when init() has not been called yet
    private fun checkContext() {
        if (!::mContext.isInitialized) {
            throw UninitializedPropertyAccessException("lateinit property mContext has not been initialized")
        }
    }

    /**
     * Picks the typed put from the runtime type of data; a null value returns before any put, so
     * the key keeps its old value.
     */
    private fun addData(editor: SharedPreferences.Editor, key: String, data: Any?) {
        when (data) {
            is String -> editor.putString(key, data)
            is Int -> editor.putInt(key, data)
            is Boolean -> editor.putBoolean(key, data)
            is Float -> editor.putFloat(key, data)
            is Long -> editor.putLong(key, data)
            else -> if (data == null) return else editor.putString(key, data as String)
        }
    }

    /**
     * The branch follows defData's runtime type, so callers pass "" to read a string, 0 to read an
     * int, and so on; any other default type, Long included, returns null without reading the key.
     */
    private fun getData(sp: SharedPreferences, key: String, defData: Any?): Any? {
        return when (defData) {
            is String -> sp.getString(key, defData as String?)
            is Int -> sp.getInt(key, defData as Int)
            is Boolean -> sp.getBoolean(key, defData as Boolean)
            is Float -> sp.getFloat(key, defData as Float)
            else -> null
        }
    }

    /**
     * Appends at the end and rewrites the whole UN_FINISH_UPLOAD JSON array.
     */
    fun addUnFinishUpload(bean: TaskEntity) {
        var list = getUnFinishUploadList()
        if (list == null) {
            list = mutableListOf()
        }
        list.add(bean)
        putUser("UN_FINISH_UPLOAD", JsonUtils.toJson(list))
    }

    fun addUnFinishUploadList(tempList: List<TaskEntity>) {
        var list = getUnFinishUploadList()
        if (list == null) {
            list = mutableListOf()
        }
        list.addAll(tempList)
        putUser("UN_FINISH_UPLOAD", JsonUtils.toJson(list))
    }

    /**
     * Newest first: the task is inserted at index 0 of UPLOAD_SUCCESS, and a task whose fileName
     * is "d.txt" is never recorded.
     */
    fun addUpload(bean: TaskEntity) {
        if (bean.fileName == "d.txt") return
        var list = getUploadList()
        if (list == null) {
            list = mutableListOf()
        }
        list.add(0, bean)
        putUser("UPLOAD_SUCCESS", JsonUtils.toJson(list))
    }

    /**
     * Removes the six group-control keys, each with its own apply().
     */
    fun clearAllGroupInfo() {
        removeUser("GROUP_CONTROL_MORE_DEVICE")
        removeUser("GROUP_CONTROL_PAAS")
        removeUser("GROUP_CONTROL_SESSION_IDS")
        removeUser("GROUP_CONTROL_MAIN_DEVICE")
        removeUser("GROUP_CONTROL_MORE_DEVICE_LIST")
        removeUser("GROUP_CONTROL_DEVICE_TYPE")
    }

    /**
     * Empties the whole USER file, token included, so isLogin() returns false afterwards; Config
     * is left alone.
     */
    fun clearUser() {
        checkContext()
        val sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.clear()
        edit.apply()
    }

    /**
     * Returns null rather than an empty list when nothing is stored, unlike
     * getUnFinishUploadList().
     */
    fun getAppList(): MutableList<TaskEntity?>? {
        val json = getConfig("INSTALL_APP_LIST", "").toString()
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
            json,
            object :
                TypeToken<MutableList<TaskEntity?>?>() {}.type
        )
    }

    /**
     * Reads from Config; a null from getData() becomes "", so the result is never null.
     */
    fun getConfig(key: String, defData: Any): Any {
        checkContext()
        val sp = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE)
        return getData(sp, key, defData) ?: ""
    }

    /**
     * With no stored token, returns a bean built from six empty strings instead of null.
     */
    fun getFileToken(): BosStsTokenBean {
        val json = getUser("FILE_TOKEN", "").toString()
        return if (TextUtils.isEmpty(json)) BosStsTokenBean("", "", "", "", "", "") else
            Gson().fromJson(
                json,
                object :
                    TypeToken<BosStsTokenBean>() {}.type
            )
    }

    fun getGroupControlType(): String {
        return getUser("GROUP_CONTROL_DEVICE_TYPE", "").toString()
    }

    fun getMainDevice(): String {
        return getUser("GROUP_CONTROL_MAIN_DEVICE", "").toString()
    }

    fun getMoreDevice(): String {
        return getUser("GROUP_CONTROL_MORE_DEVICE", "").toString()
    }

    fun getMoreListDevice(): List<String> {
        val json = getUser("GROUP_CONTROL_MORE_DEVICE_LIST", "").toString()
        return if (TextUtils.isEmpty(json)) mutableListOf() else Gson().fromJson(
            json,
            object : TypeToken<MutableList<String>>() {}.type
        )
    }

    fun getOaid(): String {
        // Casts rather than calling toString(), so a stored value that is not a String throws
        // ClassCastException.
        return getUser("oaid", "") as String
    }

    fun getPaas(): String {
        return getUser("GROUP_CONTROL_PAAS", "").toString()
    }

    fun getSessionIds(): String {
        return getUser("GROUP_CONTROL_SESSION_IDS", "").toString()
    }

    fun getToken(): String {
        return getUser("token", "") as String
    }

    /**
     * Gives an empty list when the key is missing or empty.
     */
    fun getUnFinishUploadList(): MutableList<TaskEntity> {
        val json = getUser("UN_FINISH_UPLOAD", "").toString()
        return if (TextUtils.isEmpty(json)) mutableListOf() else Gson().fromJson(
            json,
            object : TypeToken<MutableList<TaskEntity>>() {}.type
        )
    }

    /**
     * Codes are stored under the taskId itself as the key; setUploadCodes() writes them and
     * removeUnFinishUpload() drops them.
     */
    fun getUploadCodes(taskId: String): MutableList<String> {
        val json = getUser(taskId, "").toString()
        return if (TextUtils.isEmpty(json)) mutableListOf() else Gson().fromJson(
            json,
            object : TypeToken<MutableList<String>>() {}.type
        )
    }

    fun getUploadList(): MutableList<TaskEntity>? {
        val json = getUser("UPLOAD_SUCCESS", "").toString()
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
            json,
            object :
                TypeToken<MutableList<TaskEntity?>?>() {}.type
        )
    }

    @JvmStatic
    fun getUser(key: String, defData: Any): Any? {
        checkContext()
        val sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE)
        return getData(sp, key, defData)
    }

    fun getUserCountry(): String {
        return getUser("userCountry", "") as String
    }

    fun getUserId(): String {
        return getUser("userId", "") as String
    }

    fun getUserInfo(): String {
        return getUser("userInfo", "") as String
    }

    fun getUserName(): String {
        return getUser("uname", "") as String
    }

    fun getUserPhone(): String {
        return getUser("phone", "") as String
    }

    fun getWssToken(): String {
        return getUser("wss_token", "") as String
    }

    /**
     * Logged in means only that a non-empty token is stored; the token is not checked any further.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getToken())
    }

    fun putConfig(key: String, data: Any) {
        checkContext()
        val sp = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE)
        val editor = sp.edit()
        addData(editor, key, data)
        editor.apply()
    }

    /**
     * The other writers use apply(), but this one uses commit(), so the write reaches disk before
     * the call returns.
     */
    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun putUser(key: String, data: Any?) {
        checkContext()
        val sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE)
        val edit = sp.edit()
        addData(edit, key, data)
        edit.commit()
    }

    /**
     * Removes from Config, not USER; user keys go through removeUser().
     */
    fun remove(key: String) {
        checkContext()
        val sp = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(key)
        edit.apply()
    }

    fun removeAllUnFinishUpload() {
        removeUser("UN_FINISH_UPLOAD")
    }

    fun removeUnFinishUpload(bean: TaskEntity) {
        val list = getUnFinishUploadList()
        if (list != null && list.size > 0) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                // Matches on fileName, so every entry with that name is removed, not just the
                // first. Each match's taskId key is also removed from the USER prefs.
                if (task.fileName == bean.fileName) {
                    val taskId = task.taskId
                    removeUser(taskId)
                    iterator.remove()
                }
            }
            // The list is written back even when nothing matched.
            putUser("UN_FINISH_UPLOAD", JsonUtils.toJson(list))
        }
    }

    fun removeUser(key: String) {
        checkContext()
        val sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(key)
        edit.apply()
    }

    fun saveGroupControlType(type: String) {
        putUser("GROUP_CONTROL_DEVICE_TYPE", type)
    }

    fun saveMainDevice(sn: String) {
        putUser("GROUP_CONTROL_MAIN_DEVICE", sn)
    }

    fun saveMoreDevice(snList: String) {
        putUser("GROUP_CONTROL_MORE_DEVICE", snList)
    }

    fun saveMoreListDevice(devList: MutableList<String>) {
        putUser("GROUP_CONTROL_MORE_DEVICE_LIST", JsonUtils.toJson(devList))
    }

    fun savePaas(paas: String) {
        putUser("GROUP_CONTROL_PAAS", paas)
    }

    fun saveSessionIds(sessionIds: String) {
        putUser("GROUP_CONTROL_SESSION_IDS", sessionIds)
    }

    /**
     * Stored in Config, so clearUser() does not remove it.
     */
    fun setAppList(appList: MutableList<TaskEntity>) {
        val json = JsonUtils.toJson(appList)
        putConfig("INSTALL_APP_LIST", json)
    }

    fun setFileToken(bean: BosStsTokenBean) {
        putUser("FILE_TOKEN", JsonUtils.toJson(bean))
    }

    /**
     * Example: setUploadCodes(["a","b"], "t1") stores ["a","b"] as JSON under key "t1" in USER.
     */
    fun setUploadCodes(tempList: ArrayList<String>, taskId: String) {
        putUser(taskId, JsonUtils.toJson(tempList))
    }
}
