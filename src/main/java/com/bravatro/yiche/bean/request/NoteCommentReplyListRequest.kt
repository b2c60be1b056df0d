package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

//二级回复列表
data class NoteCommentReplyListRequest(
    var id: String,
    var page: Int,
    var pageSize: Int,
    var uid: String? = App.userInfo?.id,
    var terminal: String?="and",
    var api_version: String?="V1",
    var appversion: String?= App.appVersionName,
    var os: String?= Build.VERSION.RELEASE,
){

}
