/*
 * Downloads app packages with FileDownloader into a folder on external storage and reports each
 * task's state to one listener. init must run first to set up FileDownloader. startDownload names
 * the target file from the URL through getLocalPath, tags the task with its AppInfo and makes this
 * object the task listener. Each callback reads that tag back and sends a byte state code with the
 * last computed percentage; completion and error also drop the task from taskIds.
 */
package com.zendavia.cloudtech.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zendavia.cloudtech.bean.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import util.FileUtil;
import com.zendavia.cloudtech.utils.LogUtils;

public class DownloadManager extends FileDownloadListener {

    public static DownloadManager instance;
    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object.
     */
    public static DownloadManager getInstance() {
        if(instance==null){
            instance = new DownloadManager();
        }
        return instance;
    }

    public static void init(Context context) {
        FileDownloader.setup(context);
    }

    public static final String downloadDir;

    //下载路径
    public static String getDownloadDir() {
        FileUtil.makeDirs(downloadDir);
        return downloadDir;
    }


    public static final String cloudPcDir;

    /**
     * 删除本地apk文件
     */
    public static void deleteApkFile(String path) {
        if (path == null || "".equals(path)) {
            return;
        } else {
            // Maps the given URL to its file in the download folder, which is the file
            // startDownload wrote for that URL.
            File file = new File(getLocalPath(path));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 清除文件夹下的所有文件
     */
    public static boolean clearDirectory(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dirFile = new File(dirPath);

        // 若目录不存在
        if (!dirFile.exists()) {
            LogUtils.log("jdoe", "删除文件失败:" + dirPath + "不存在！");
            return false;
        }

        // 不是一个目录
        if (!dirFile.isDirectory()) {
            LogUtils.log("jdoe", dirPath + "非文件夹路径");
            return false;
        }
        // listFiles gives null when the folder can't be read. Entries are deleted without
        // recursion, and true is returned even if a delete call fails.
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            file.delete();
        }
        return true;
    }

    /**
     * 获取本地下载路径
     */
    public static String getLocalPath(String path) {
        if(path==null||"".equals(path)){
            return "";
        }
        // Keeps the text after the last slash, so "files/app.apk" gives "app.apk". With no slash,
        // lastIndexOf is -1 and the whole string is kept. A trailing slash leaves an empty name,
        // which is replaced below.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if(TextUtils.isEmpty(fileName)){
            fileName = "name.apk";
        }
        return DownloadManager.getDownloadDir()+fileName;
    }

    static {
        cloudPcDir = Environment.getExternalStorageDirectory() + File.separator + "cloudpc" + File.separator;
        downloadDir = cloudPcDir + "download" + File.separator;
    }

    public final Map<String, Integer> taskIds = new HashMap<>();

    /**
     * @param info 下载信息
     * @return 返回下载任务的id
     */
    public int startDownload(AppInfo info,DownloadStateListener listener) {
        if (info == null || info.getPackage_name() == null) {
            return -1;
        }

        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return 0;
        }

        LogUtils.log("jdoe","downloadUrl:"+info.getUrl());
        // The AppInfo is stored as the task tag so each callback can cast it back and report which
        // app changed.
        int taskId = FileDownloader.getImpl().create(info.getUrl())
                .setPath(getLocalPath(info.getUrl()))
                .setTag(info)
                .setListener(this)
                .start();
        // Only the first task id per AppInfo id is kept; starting the same id again while its
        // entry is present leaves the old task id in place.
        if (!taskIds.containsKey(info.getId())) {
            taskIds.put(info.getId(), taskId);
        }
        // Replaces any earlier listener, so callbacks for every running task go to the one passed
        // last.
        this.listener = listener;
        return taskId;
    }

    public DownloadStateListener listener;

    public int progress;

    @Override
    public void warn(BaseDownloadTask task) {
    }

    /**
     * 下载进度
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        // Percentage of bytes so far, e.g. 512 of 2048 gives 25; it is kept in the field that
        // completed, error and paused report.
        progress = (int) (soFarBytes / (float) totalBytes * 100);
        if (listener != null) {
            listener.downloadState((AppInfo) task.getTag(), progress, (byte) 1);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        progress = (int) (soFarBytes / (float) totalBytes * 100);

        if (listener != null) {
            listener.downloadState((AppInfo) task.getTag(), progress, (byte) 3);
        }

    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (listener != null) {
            // Sends the percentage stored by the last pending or progress call, not a freshly
            // computed 100.
            listener.downloadState((AppInfo) task.getTag(), progress, (byte) -3);
        }
        taskIds.remove(((AppInfo) task.getTag()).getId());
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (listener != null) {
            listener.downloadState((AppInfo) task.getTag(), progress, (byte) -1);
        }
        taskIds.remove(((AppInfo) task.getTag()).getId());
        StringBuilder sb = new StringBuilder();
        sb.append("downloadErr:" + e.getMessage());
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        if (listener != null) {
            listener.downloadState((AppInfo) task.getTag(), progress, (byte) -2);
        }
    }

    // 下载状态接口
    public interface DownloadStateListener {
        void downloadState(AppInfo appInfo, int progress, byte downloadState);
    }

}
