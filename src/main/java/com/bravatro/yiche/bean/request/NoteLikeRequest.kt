/*
 * Pairs a note aid with an isLike string, plus the same user and client defaults as the other note
 * requests.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Only isLike is non-null; aid may be null, and uid stays null without App.userInfo.
 */
data class NoteLikeRequest(
        var aid : String?,
        var isLike : String,
        var uid : String? = App.userInfo?.id,
        var terminal : String? = "and",
        var api_version : String? = "V1",
        var appversion : String? = App.appVersionName,
        var os : String? = Build.VERSION.RELEASE
)
