/*
 * Uploaded-file record made Parcelable so it can be passed between Android components.
 */
package com.zendavia.cloudtech.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UploadFileBean(val id: Int,
                          val created_at: String,
                          val download_url: String,
                          val file_size: Long,
                          val file_type: Int,
                          val title: String): Parcelable
