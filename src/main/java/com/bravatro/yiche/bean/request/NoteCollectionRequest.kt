/*
 * Carries a collection-state change for one aid, sending isCollection as a string with default
 * client fields.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Unlike the paged requests, aid may be null here; uid comes from App.userInfo at construction.
 */
data class NoteCollectionRequest(
    var aid: String?,
    var isCollection: String,
    var uid: String? = App.userInfo?.id,
    var terminal: String?="and",
    var api_version: String?="V1",
    var appversion: String?= App.appVersionName,
    var os: String?= Build.VERSION.RELEASE,
){

}
