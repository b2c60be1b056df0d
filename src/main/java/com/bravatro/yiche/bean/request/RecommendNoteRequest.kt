/*
 * Pages results for aid by page and pageSize; the uid, platform and version defaults come from App
 * and Build.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

data class RecommendNoteRequest(
    var aid: String,
    var page: Int,
    var pageSize: Int,
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE,
)
