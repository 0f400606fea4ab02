package com.hjq.permissions;

/**
 * 权限组
 */
public enum a_2 {

    /** 存储空间 */
    STORAGE,

    /** 日历 */
    CALENDAR,

    /** 联系人 */
    CONTACTS,

    /** 短信 */
    SMS,

    /** 定位 */
    LOCATION,

    /** 传感器 */
    SENSORS,

    /** 电话 */
    PHONE,

    /** 通话记录 */
    CALL_LOG,

    /** 附近设备 */
    NEARBY_DEVICES,

    /** 图片和视频 */
    IMAGE_AND_VIDEO_MEDIA;
}
