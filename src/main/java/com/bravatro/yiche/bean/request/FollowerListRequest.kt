package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Describe: 关注列表接口
 */
data class FollowerListRequest(
    var page: Int,
    var pageSize: Int,
    var touid: String? = "",//被关注者id
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
)
