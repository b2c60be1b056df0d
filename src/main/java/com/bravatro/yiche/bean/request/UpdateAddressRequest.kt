/*
 * Holds the fields for updating the saved address named by address_id, plus client fields.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import com.bravatro.yiche.App

/**
 * is_default is the string "0" or "1"; province, city and area are ID strings.
 */
data class UpdateAddressRequest(
    var contact_name: String?,//	用户姓名
    var contact_phone: String?,//	联系人电话
    var province_id: String?,//	省份ID
    var city_id: String?,//	城市ID
    var area_id: String?,//	区ID
    var address_id: String?,//	地址ID
    var address: String?,//	详细地址
    var is_default: String?,//	是否为默认地址： 0 否 1 是

    var uid: String? = App.userInfo?.id,
    var terminal: String? = "and",
    var api_version: String? = "V1",
    var appversion: String? = App.appVersionName,
    var os: String? = Build.VERSION.RELEASE
)
