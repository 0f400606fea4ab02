package com.zendavia.cloudtech.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.DeviceStateInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * App-wide static helpers: remaining-time and date formatting, units, clipboard, images, files,
 * brand and installed-app checks.
 */
object Tool {

    /** Date format of the server's start_time/end_time fields. */
    private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** Below one hour of remaining time a device shows only this text. */
    private const val EXPIRING = "即将到期"

    /** Per product tab, the devices picked on the split/merge screen. */
    @JvmStatic
    val mMergerSplitLists: MutableList<MutableList<DeviceStateInfo>> = ArrayList()

    /** Items handed from a list screen to the fragment that shows them, keyed by id. */
    private val dataMap = HashMap<String, Any>()

    private val app: Context get() = Utils.getApp()

    /**
     * Remaining time in seconds as "X天X小时", or "X小时X分钟" under one day; under one hour
     * (and for an end in the past) it is "即将到期".
     */
    @JvmStatic
    fun getTime(seconds: Int): String {
        if (seconds < 3600) return EXPIRING
        val days = seconds / 86400
        val hours = seconds % 86400 / 3600
        return if (days > 0) "${days}天${hours}小时" else "${hours}小时${seconds % 3600 / 60}分钟"
    }

    /** Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" date. */
    @JvmStatic
    fun getMinute(date: String): Long = SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date)!!.time

    @JvmStatic
    fun getCurrentDate(): String = timestampToString(System.currentTimeMillis())

    val currentDate: String
        @JvmName("currentDate") get() = getCurrentDate()

    @JvmStatic
    fun timestampToString(time: Long): String = SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(Date(time))

    /** Two decimals, e.g. 5.5 gives "5.50". */
    @JvmStatic
    fun floatTwo(value: Double): String = String.format(Locale.US, "%.2f", value)

    /** Bytes of the task's file uploaded so far, from the queued task in AppDataManager; 0 if not queued. */
    fun uploadFileSize(taskId: String): Long =
        AppDataManager.getInstance().uploadList.firstOrNull { it.taskId == taskId }?.uploadedSize ?: 0L

    /** Upload percent of the queued task in AppDataManager; 0 if not queued. */
    fun uploadFileProgress(taskId: String): Int =
        AppDataManager.getInstance().uploadList.firstOrNull { it.taskId == taskId }?.progress ?: 0

    /** Unit names of GoodBean.goods_unit: 0 minute, 1 hour, 2 day, 3 week, 4 month, 5 year. */
    @JvmStatic
    fun normalUnit(unit: Int): String = when (unit) {
        0 -> "分钟"
        1 -> "小时"
        2 -> "天"
        3 -> "周"
        4 -> "个月"
        5 -> "年"
        else -> ""
    }

    /** GoodBean.sub_unit uses the same unit numbers as goods_unit. */
    @JvmStatic
    fun subUnit(unit: Int): String = normalUnit(unit)

    /**
     * Redeem codes as typed or pasted: every character that is not a letter or digit is dropped,
     * the rest is cut into codes of [length] characters and joined with commas.
     */
    @JvmStatic
    fun formatString(codes: String, length: Int): String =
        codes.filter { it.isLetterOrDigit() }.chunked(length).joinToString(",")

    @JvmStatic
    fun containsChinese(text: String?): Boolean = text != null && text.any { it in '\u4e00'..'\u9fa5' }

    /** Colours the text from the first [start] to the first [end] after it, both included. */
    @JvmStatic
    fun setTVColor(text: String, start: String, end: String, color: Int, textView: TextView) {
        val from = text.indexOf(start)
        val to = text.indexOf(end, from)
        val span = SpannableString(text)
        if (from >= 0 && to >= 0) {
            span.setSpan(ForegroundColorSpan(color), from, to + end.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = span
    }

    /** Emits total, total-1 … 1 once a second on the main thread, then calls onComplete. */
    @JvmStatic
    fun startCountdown(total: Int, onTick: (Long) -> Unit, onComplete: () -> Unit): Disposable =
        Observable.intervalRange(0, total.toLong(), 0, 1, TimeUnit.SECONDS)
            .map { total - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onTick(it) }, {}, { onComplete() })

    @JvmStatic
    fun copyToClipboard(text: String?) {
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** The clipboard's first item as text, or "" when it is empty. */
    @JvmStatic
    fun getClipboardContent(): String {
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = cm.primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(app).toString()
    }

    val clipboardContent: String
        @JvmName("clipboardContent") get() = getClipboardContent()

    /** Loads a device screenshot url, scaled down to [size] pixels. */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, size: Int) {
        Glide.with(imageView).load(url).override(size).error(R.mipmap.default_device_img).into(imageView)
    }

    /**
     * LD devices have no server screenshot: their last picture is kept in the app's cache as
     * ld_pic/<f_serid>.png. A view re-tagged to another device meanwhile is left alone.
     */
    @JvmStatic
    @JvmOverloads
    fun loadLDPic(serId: String, imageView: ImageView, size: Int = 300) {
        if (imageView.tag != null && imageView.tag != serId) return
        val file = File(File(imageView.context.cacheDir, "ld_pic"), "$serId.png")
        Glide.with(imageView).load(file).override(size).error(R.mipmap.default_device_img).into(imageView)
    }

    @JvmStatic
    fun drawableToBytes(drawable: Drawable): ByteArray? {
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
        val out = ByteArrayOutputStream()
        drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    @JvmStatic
    fun bytesToDrawable(bytes: ByteArray): Drawable? =
        android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.toDrawable(app.resources)

    /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
    @JvmStatic
    fun getFileMD5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var n = input.read(buffer)
            while (n > 0) {
                digest.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }

    /** Android 10 to 14: paths of the shared-storage files with this extension, from MediaStore. */
    @JvmStatic
    fun getFilesWithExtension(context: Context, extension: String): List<String> {
        val paths = ArrayList<String>()
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.Files.FileColumns.DATA),
            MediaStore.Files.FileColumns.DATA + " LIKE ?", arrayOf("%.$extension"), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                cursor.getString(0)?.let { paths.add(it) }
            }
        }
        return paths
    }

    /** Android 15 and later: the files with this extension found by walking shared storage. */
    @JvmStatic
    fun getFilesWithExtension15(context: Context, extension: String): List<String> =
        android.os.Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.equals(extension, true) }
            .map { it.absolutePath }.toList()

    /** Text of a file in assets, or "" when it cannot be read. */
    @JvmStatic
    fun initAssets(fileName: String): String = try {
        app.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun writeFile(path: String, content: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    @JvmStatic
    fun saveData(key: String, data: Any) {
        dataMap[key] = data
    }

    /** What saveData stored under key, or null. */
    @JvmStatic
    fun getData(key: String): Any? = dataMap[key]

    @JvmStatic
    fun initLists(size: Int) {
        mMergerSplitLists.clear()
        repeat(size) { mMergerSplitLists.add(ArrayList()) }
    }

    /** Empties each tab's selection and keeps the tabs. */
    @JvmStatic
    fun clearListsData() {
        mMergerSplitLists.forEach { it.clear() }
    }

    @JvmStatic
    fun destroyList() {
        mMergerSplitLists.clear()
    }

    @JvmStatic
    fun resolveDomainToLocalIP(domain: String): String? = try {
        InetAddress.getByName(domain).hostAddress
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun isHw(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals("HONOR", true)

    @JvmStatic
    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", true)

    @JvmStatic
    fun isInstallApp(packageName: String): Boolean = AppUtils.isAppInstalled(packageName)

    @JvmStatic
    fun isWeChatInstall(): Boolean = isInstallApp("com.tencent.mm")
}
