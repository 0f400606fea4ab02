// Stand-in for com.volcengine.tos.comm.common.StorageClassType of the Volcengine TOS Android SDK
// (only the constant the app names).
package com.volcengine.tos.comm.common;

public enum StorageClassType {
    STORAGE_CLASS_STANDARD
}
