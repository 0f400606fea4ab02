/*
 * Holds one lazily created AppDataManager in a static field, and every screen reads and writes its
 * fields through getInstance. Setters store the reference they are given, not a copy, so later
 * changes made by the caller to that list show up here too. The transfer queue can be appended to
 * and can have its entries replaced by taskId, and Tool reads progress from it. clearData swaps in
 * a whole new instance, so anything fetched before it keeps the old state, while the next
 * getInstance call gets empty state.
 */
package com.zendavia.cloudtech.utils;

import com.zendavia.cloudtech.bean.AppBean;
import com.zendavia.cloudtech.bean.DeviceStateInfo;
import com.zendavia.cloudtech.bean.GroupDeviceBean;
import com.zendavia.cloudtech.bean.UploadTokenBean;
import com.zendavia.cloudtech.upload.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * In-memory state shared between screens: the device being opened, the device and group lists,
 * the upload token and the transfer tasks. Several screens store the same thing under their own
 * method name (setDevice, saveDevice, setDeviceBean … all set the current device).
 */
public class AppDataManager {

    /**
     * Null until the first getInstance call, then replaced only by clearData.
     */
    private static AppDataManager instance;

    /**
     * The ten device getters and setters all use this one field, so a device stored under any
     * setter name is returned by every getter; it is null until one of them is called.
     */
    private DeviceStateInfo currentDevice;
    private List<DeviceStateInfo> deviceList = new ArrayList<>();
    private List<DeviceStateInfo> allDeviceList = new ArrayList<>();
    private List<DeviceStateInfo> batchList = new ArrayList<>();
    private List<DeviceStateInfo> selectList = new ArrayList<>();
    private List<DeviceStateInfo> accreditList = new ArrayList<>();
    private ArrayList<DeviceStateInfo> uploadDeviceList = new ArrayList<>();
    /**
     * Final: getGroupList hands out this same list object each time, so callers change its content
     * rather than replace it.
     */
    private final List<GroupDeviceBean> groupList = new ArrayList<>();
    private List<String> groupNameList = new ArrayList<>();
    /**
     * Empty string until setSelectServerSn stores a value; getServerList returns it as is.
     */
    private String selectServerSn = "";
    /**
     * Starts at -1 and keeps that value until setSelectedGroupId is called.
     */
    private int selectedGroupId = -1;
    private UploadTokenBean uploadToken;
    /** Transfer tasks queued since the transmission screen last took them. */
    private ArrayList<TaskEntity> uploadList = new ArrayList<>();
    private List<TaskEntity> newTaskList = new ArrayList<>();
    private List<TaskEntity> fileList = new ArrayList<>();
    private final List<AppBean> cachedAppList = new ArrayList<>();

    /**
     * Synchronized, so two threads calling at once still get a single instance.
     */
    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    /** Forgets everything, e.g. on logout. */
    public void clearData() {
        // Replaces the object rather than emptying its fields, so a reference taken earlier still
        // shows the old lists and device.
        instance = new AppDataManager();
    }

    public DeviceStateInfo getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(DeviceStateInfo device) {
        currentDevice = device;
    }

    public DeviceStateInfo getDevice() {
        return currentDevice;
    }

    public void setDevice(DeviceStateInfo device) {
        currentDevice = device;
    }

    public void saveDevice(DeviceStateInfo device) {
        currentDevice = device;
    }

    public DeviceStateInfo getDeviceBean() {
        return currentDevice;
    }

    public void setDeviceBean(DeviceStateInfo device) {
        currentDevice = device;
    }

    public DeviceStateInfo getCurrentDeviceInfo() {
        return currentDevice;
    }

    public void setDeviceInfo(DeviceStateInfo device) {
        currentDevice = device;
    }

    public void setDeviceStateInfo(DeviceStateInfo device) {
        currentDevice = device;
    }

    public List<DeviceStateInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceStateInfo> list) {
        // Keeps the caller's list itself, so adding to it afterwards also changes what
        // getDeviceList returns.
        deviceList = list;
    }

    public void saveDeviceList(List<DeviceStateInfo> list) {
        deviceList = list;
    }

    public List<DeviceStateInfo> getDevices() {
        return deviceList;
    }

    public void setAllDeviceList(List<DeviceStateInfo> list) {
        allDeviceList = list;
    }

    public void saveAllList(List<DeviceStateInfo> list) {
        allDeviceList = list;
    }

    public void setBatchList(List<DeviceStateInfo> list) {
        batchList = list;
    }

    public void setBatchDevices(List<DeviceStateInfo> list) {
        batchList = list;
    }

    public void saveSelectList(List<DeviceStateInfo> list) {
        selectList = list;
    }

    /** Devices shared to this user (accredited). */
    public List<DeviceStateInfo> getAccreditList() {
        return accreditList;
    }

    public void setAccreditList(List<DeviceStateInfo> list) {
        accreditList = list;
    }

    public void saveAccreditList(List<DeviceStateInfo> list) {
        accreditList = list;
    }

    public void setShareDevices(List<DeviceStateInfo> list) {
        accreditList = list;
    }

    /** The devices that the cloud-space screen sends files to. */
    public ArrayList<DeviceStateInfo> getUploadDeviceList() {
        return uploadDeviceList;
    }

    public void setUploadDeviceList(ArrayList<DeviceStateInfo> list) {
        uploadDeviceList = list;
    }

    public ArrayList<DeviceStateInfo> getUploadDevices() {
        return uploadDeviceList;
    }

    public void setUploadDevices(ArrayList<DeviceStateInfo> list) {
        uploadDeviceList = list;
    }

    public void setSelectedDevices(ArrayList<DeviceStateInfo> list) {
        uploadDeviceList = list;
    }

    /** The user's groups; screens replace its content in place. */
    public List<GroupDeviceBean> getGroupList() {
        return groupList;
    }

    /** Names of the groups picked on the group screen, read back by the manage-group screen. */
    public void setGroupNameList(List<String> list) {
        groupNameList = list;
    }

    /**
     * Returns the list stored by setGroupNameList; no other field backs it.
     */
    public List<String> getGroupIdList() {
        return groupNameList;
    }

    /** Comma-joined server_sn of the devices to move into a group. */
    public void setSelectServerSn(String serverSn) {
        selectServerSn = serverSn;
    }

    public String getServerList() {
        return selectServerSn;
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(int groupId) {
        selectedGroupId = groupId;
    }

    public UploadTokenBean getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(UploadTokenBean token) {
        uploadToken = token;
    }

    public ArrayList<TaskEntity> getUploadList() {
        return uploadList;
    }

    public void setUploadList(ArrayList<TaskEntity> list) {
        uploadList = list;
    }

    public void addTasks(List<TaskEntity> tasks) {
        // Appends to whatever list is current, which is the caller's own list if setUploadList was
        // used; addUploadTasks does exactly the same.
        uploadList.addAll(tasks);
    }

    public void addUploadTasks(List<TaskEntity> tasks) {
        uploadList.addAll(tasks);
    }

    /** Puts the task's new state in place of the queued task with the same taskId. */
    public void updateTask(TaskEntity task) {
        // Scans in order and replaces only the first entry whose taskId matches; with queue [A(id
        // 1), B(id 2)], updating B'(id 2) gives [A, B']. If no entry matches, the task is not
        // added.
        for (int i = 0; i < uploadList.size(); i++) {
            // Objects.equals lets a null taskId match another null without throwing.
            if (Objects.equals(uploadList.get(i).getTaskId(), task.getTaskId())) {
                uploadList.set(i, task);
                return;
            }
        }
    }

    public void setNewTaskList(List<TaskEntity> list) {
        newTaskList = list;
    }

    public void setFileList(List<TaskEntity> list) {
        fileList = list;
    }

    /**
     * Final like groupList, so callers fill and clear this same list in place.
     */
    public List<AppBean> getCachedAppList() {
        return cachedAppList;
    }
}
