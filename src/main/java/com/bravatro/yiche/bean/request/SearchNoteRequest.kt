/*
 * Holds a paged search query (text, category code, page, page size) plus client fields.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Defaults are read at construction, so uid is null while App.userInfo is null.
 */
data class SearchNoteRequest(
    var content: String?,      // 搜索内容
    var type: Int,             // 0 服务，1 案例，2 套系，3 搭配，4 画册
    var page: Int,
    var pageSize: Int,

    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
)
