package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * 描述：更新用户信息
 */
data class UpdateUserInfoRequest(
        var nickname: String?,
        var sex: String?,
        var birthday: String?,
        var address: String?,
        var signature: String?,
        var uid: String? = App.userInfo?.id,
        var terminal: String? = "and",
        var api_version: String? = "V1",
        var appversion: String? = App.appVersionName,
        var os: String? = Build.VERSION.RELEASE
)
