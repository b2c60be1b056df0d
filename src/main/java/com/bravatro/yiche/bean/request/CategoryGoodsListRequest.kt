package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * 一级分类商品列表
 */

data class CategoryGoodsListRequest(
    var type: Int,
    var ispid: Int,
    var cid: Int,
    var page: Int,
    var pageSize: Int,
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
) {
}
