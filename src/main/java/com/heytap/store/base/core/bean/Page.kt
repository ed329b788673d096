package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Base分页数据类
 */
@Parcelize
data class Page(
    @SerializedName("totalRecord")
    val totalRecord: Int,
    @SerializedName("totalPage")
    val totalPage: Int,
    @SerializedName("startRec")
    val startRec: Int,
    @SerializedName("endRec")
    val endRec: Int,
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("pageSize")
    val pageSize: Int
) : Parcelable
