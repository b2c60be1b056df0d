/*
 * Holds the fields for adding an address; user id, terminal, API version, app version and OS
 * release come from defaults when each instance is built.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * Defaults are read at construction, so uid stays null if App.userInfo is null at that moment.
 */
data class AddAddressRequest(
    var contact_name: String?,
    var contact_phone: String?, var province_id: String?, var city_id: String?, var area_id: String?,
    var address: String?, var is_default: String?,
    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
) {
}
