/*
 * Holds the note id aid plus the user and client fields for a note detail request.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Defaults are read at each construction, so uid reflects App.userInfo at that moment.
 */
data class NoteDetailRequest(
        var aid : String,
        var uid : String ? = App.userInfo?.id,
        var terminal: String? = "and",
        var api_version: String? = "V1",
        var appversion: String? = App.appVersionName,
        var os: String? = Build.VERSION.RELEASE
)
