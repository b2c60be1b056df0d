/*
 * Holds paging parameters for a list request alongside fields describing the client.
 */
package com.bravatro.yiche.base

import android.os.Build
import com.bravatro.yiche.App

/**
 * Defaults are evaluated on each construction, and uid is null when App.userInfo is null.
 */
data class BasePageRequest constructor(
    var page:Int,
    var pageSize:Int,
    var uid:String? = App.userInfo?.id,
    var terminal:String? = "and",
    var api_version:String? = "V1",
    var appversion:String? = App.appVersionName,
    var os:String? = Build.VERSION.RELEASE
)
