/*
 * Supplies shared client fields for requests, each defaulting from App or the OS at construction.
 */
package com.bravatro.yiche.base

import android.os.Build
import com.bravatro.yiche.App

/**
 * Every property is open, so subclasses can override any field.
 */
open class BaseRequest constructor(
        open var uid:String? = App.userInfo?.id,
        open var terminal:String? = "and",
        open var api_version:String? = "V1",
        open var appversion:String? = App.appVersionName,
        open var os:String? = Build.VERSION.RELEASE
) {
}
