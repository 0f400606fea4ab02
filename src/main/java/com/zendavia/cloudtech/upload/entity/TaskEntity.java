/*
 * Holds one upload's fields with plain getters and setters and no logic of its own. Text fields
 * start as empty strings, numbers at 0 and flags false, while taskId and uploadId each get a
 * random UUID when the object is built. The same Gson JSON form serves both storage and the
 * Parcelable: writeToParcel writes the whole object as one string and CREATOR parses it back.
 * Every field travels this way, including those with only a setter, since Gson reads and writes
 * fields directly.
 */
package com.zendavia.cloudtech.upload.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * One file upload: what is sent (path, name, size, md5, app info), where (device name, group) and
 * how far it got (status 0-5, progress percent, uploaded bytes). Stored as JSON in SPUtilsUser
 * (UN_FINISH_UPLOAD, UPLOAD_SUCCESS) and passed between screens as a Parcelable of the same JSON.
 */
public class TaskEntity implements Parcelable {

    /**
     * Gson builds objects through the no-arg constructor, so these initialisers run first and JSON
     * values then overwrite them. JSON without taskId or uploadId therefore gets fresh random ids,
     * not empty ones.
     */
    private String taskId = UUID.randomUUID().toString();
    private String uploadId = UUID.randomUUID().toString();
    /**
     * Keys absent from the JSON keep these empty-string defaults.
     */
    private String fileName = "";
    private String title = "";
    private String displayName = "";
    private String filePath = "";
    private String url = "";
    private String md5 = "";
    private String packageName = "";
    private String versionName = "";
    private String versionCode = "";
    private String objectKey = "";
    private String deviceName = "";
    private String group = "";
    private String remark = "";
    private String speed = "";
    private String cover = "";
    private String extra = "";
    private String checkpoint = "";
    private String uploadTime = "";
    private String description = "";
    private long fileSize;
    private long uploadedSize;
    private int fileType;
    /**
     * status, progress and the sizes are only stored here; nothing in this class derives progress
     * from uploadedSize and fileSize or checks status against its range.
     */
    private int status;
    private int progress;
    private boolean finished;
    private boolean paused;
    /**
     * selected is part of the JSON too, so it is stored and parceled like the other fields.
     */
    private boolean selected;
    /**
     * Gson writes a byte array as a JSON array of numbers, so a large icon grows both the stored
     * JSON and the parcel.
     */
    private byte[] icon;

    public TaskEntity() {
    }

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getUploadId() { return uploadId; }
    public void setUploadId(String uploadId) { this.uploadId = uploadId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public void setObjectKey(String objectKey) { this.objectKey = objectKey; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setSpeed(String speed) { this.speed = speed; }
    public void setCover(String cover) { this.cover = cover; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setCheckpoint(String checkpoint) { this.checkpoint = checkpoint; }
    public String getUploadTime() { return uploadTime; }
    public void setUploadTime(String uploadTime) { this.uploadTime = uploadTime; }
    public void setDescription(String description) { this.description = description; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getUploadedSize() { return uploadedSize; }
    public void setUploadedSize(long uploadedSize) { this.uploadedSize = uploadedSize; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setFinished(boolean finished) { this.finished = finished; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public byte[] getIcon() { return icon; }
    public void setIcon(byte[] icon) { this.icon = icon; }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored and a new Gson is made on each call; reading must consume
        // exactly this one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel; a null string makes Gson
            // return null.
            return new Gson().fromJson(in.readString(), TaskEntity.class);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
}
