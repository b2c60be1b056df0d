/*
 * Carries an order id with user, platform and app version fields; uid stays null without
 * App.userInfo.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

data class OrderDetailRequest(
    var order_id: String?,
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE,
)
