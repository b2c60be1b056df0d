package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * 描述：个人信息请求
 */
data class UserInfoRequest(
        var touid: String?,
        var uid: String? = App.userInfo?.id,
        var terminal: String? = "and",
        var api_version: String? = "V1",
        var appversion: String? = App.appVersionName,
        var os: String? = Build.VERSION.RELEASE
)
