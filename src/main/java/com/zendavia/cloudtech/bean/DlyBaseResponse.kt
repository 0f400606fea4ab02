package com.zendavia.cloudtech.bean

// 统一包裹类：匹配最外层 JSON 的 code/data/errorCode/msg 结构
data class DlyBaseResponse<T>(
    val code: Int,
    val data: T,
    val errorCode: String,
    val msg: String
)
