package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**评论点赞请求参数
 * @param cid 评论id
 */
data class CommentLikeRequest(
    var cid: String?,
    var aid: String?,
    var isLike: String,
    var uid: String? = App.userInfo?.id, //用户id
    var terminal: String? = "and",// 平台
    var api_version: String? = "V1", // 版本号
    var appversion: String? = App.appVersionName, // 产品版本号
    var os: String? = Build.VERSION.RELEASE // 系统版本号
)
