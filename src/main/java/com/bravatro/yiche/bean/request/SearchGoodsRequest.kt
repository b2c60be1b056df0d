/*
 * Carries search content, a type code and paging; content may be null, while client fields take
 * the same defaults.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

data class SearchGoodsRequest(
    var content: String?,
    var type: Int,
    var page: Int,
    var pageSize: Int,
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE,
)
