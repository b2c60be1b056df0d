package com.bravatro.yiche.bean.request

import com.bravatro.yiche.App

//商品收藏请求参数
data class GoodsCollectionRequest(var goods_id: String?
                                  , var isCollection: String?
                                  , var uid: String? = App.userInfo?.id
                                  , var terminal: String? = "and"
                                  , var api_version: String? = "V1"
                                  , var appversion: String? = App.appVersionName
                                  , var os: String? = android.os.Build.VERSION.RELEASE)
