/*
 * Holds the fields for a note comment call, with user and client details filled in from App and
 * Build when each instance is made.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * touid, pid and tocid default to "0" unless set; uid is null whenever App.userInfo is null.
 */
data class NoteCommentRequest(
        var aid : String?,
        var content : String?,

        var touid : String? = "0",
        var pid : String? = "0",
        var tocid : String? = "0",

        var uid : String ? = App.userInfo?.id,
        var terminal : String? = "and",
        var api_version : String? = "V1",
        var appversion : String? = App.appVersionName,
        var os : String? = Build.VERSION.RELEASE
)
