package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Describe: 意见反馈
 */
open class FeedBackRequest(
    var content: String?, //反馈内容
    var phone: String?, //手机号码
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
)
