/*
 * Input checks for EditText fields: each trims the text, shows a short toast for the first problem
 * found and returns false, otherwise true.
 */
package com.bravatro.yiche.common

import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast

/*
 * 输入检测：
 * EditText    输入框
 * */

fun Context.checkMobile(editText: EditText): Boolean {
    var flag = true
    val phone = editText.text.toString().trim()
    if (TextUtils.isEmpty(phone)) {
        Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show()
        flag = false
    } else if (phone.length != 11) {
        Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show()
        flag = false
    }
    return flag
}

/**
 * Text made only of spaces trims to empty and fails.
 */
fun Context.checkCode(editText: EditText): Boolean {
    var flag = true
    val code = editText.text.toString().trim()
    if (TextUtils.isEmpty(code)) {
        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
        flag = false
    }
    return flag
}
