/*
 * Carries user profile fields as nullable strings; only id has a default, so every other field
 * must be passed.
 */
package com.bravatro.yiche.bean.response

data class LoginResponse(
    var id: String? = null,
    var head: String?,
    var nickname: String?,
    var sex: String?,
    var birthday: String?,
    var address: String?,
    var signature: String?,
    var phone: String?,
    var focusNumber: String?,
    var fansNumber: String?,
    var collectionNumber: String?,
    var articleNumber: String?,
    var isFocus: String?
)
