/*
 * Extension helpers for login and form screens. They show or hide a clear button, enable a submit
 * button, switch password fields between masked and plain text, and format phone numbers as 3-4-4
 * groups or strip them back to digits. Most View and Fragment overloads forward to a Context
 * version; the Fragment ones use `context?.`, so they do nothing and return null while detached.
 * The rest are top-level wrappers for toasts, color lookup, dp-to-px conversion and screen size,
 * each paired with a Context extension.
 */
package com.bravatro.yiche.common

import android.content.Context
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.support.v4.content.ContextCompat

import com.bravatro.yiche.R
import com.bravatro.yiche.tools.DensityUtil
import com.bravatro.yiche.tools.ScreenUtil

import java.util.regex.Pattern

/**
 * set ClearButton display or hide
 */
fun View.setClearBtnDisplayOrHide(view: View, editText: EditText) = this.context.setClearBtnDisplayOrHide(view, editText)

/**
 * Fragment : set ClearButton display or hide
 */
fun Fragment.setClearBtnDisplayOrHide(view: View, editText: EditText) = context?.setClearBtnDisplayOrHide(view, editText)

/**
 * Context : set ClearButton display or hide
 */
fun Context.setClearBtnDisplayOrHide(view: View, editText: EditText)
{
    // The text is trimmed, so whitespace-only input counts as empty. INVISIBLE keeps the button's
    // layout space, so nearby views do not shift.
    val s = editText.text.toString()
    view.visibility = if (TextUtils.isEmpty(s.trim())) View.INVISIBLE else View.VISIBLE
}

/**
 * View : set Button Status  ： CLICKABLE  , DISABLE
 * 需要eidtText联动时
 */
fun View.setButtonStatus(textView: TextView, isClick: Boolean) = this.context.setButtonStatus(textView, isClick)

/**
 * Fragment : set Button Status  ： CLICKABLE  , DISABLE
 * 需要eidtText联动时
 */
fun Fragment.setButtonStatus(textView: TextView, isClick: Boolean) = context?.setButtonStatus(textView, isClick)

/**
 * Context : set Button Status  ： CLICKABLE  , DISABLE
 * 需要eidtText联动时
 */
fun Context.setButtonStatus(textView: TextView, isClick: Boolean)
{
    // Enabled state, clickable state and the black or gray background all follow the one flag, so
    // they cannot disagree.
    textView.isEnabled = isClick
    textView.isClickable = isClick
    textView.setBackgroundResource(if (isClick) R.drawable.shape_login_black_btn else R.drawable.shape_login_gray_btn)
}

/* View : set Password status */
fun View.setPasswordStatus(passwordStatus: ImageView,
                           isShowPassword: Boolean,
                           vararg editTexts: EditText) = this.context.setPasswordStatus(passwordStatus, isShowPassword, *editTexts)

/* Fragment : set Password status */
fun Fragment.setPasswordStatus(passwordStatus: ImageView,
                               isShowPassword: Boolean,
                               vararg editTexts: EditText) = context?.setPasswordStatus(passwordStatus, isShowPassword, *editTexts)

/* Context : set Password status */
/* 将最后一个输入框的光标移到末尾 */
fun Context.setPasswordStatus(passwordStatus: ImageView,
                              isShowPassword: Boolean,
                              vararg editTexts: EditText)
{
    // At least one EditText is required, since `editTexts[size - 1]` throws on an empty vararg.
    // Only the last field is used.
    val s = editTexts[editTexts.size - 1].text.toString()
    val str = s.trim()
    // The cursor goes to the trimmed length: "abc " puts it at 3, before the trailing space.
    if (!TextUtils.isEmpty(str)) editTexts[editTexts.size - 1].setSelection(str.length)
}

/* View : set Password status */
fun View.setPasswordStatus(displayImageView: ImageView,
                           hideImageView: ImageView,
                           isShowPassword: Boolean,
                           vararg editTexts: EditText) = this.context.setPasswordStatus(displayImageView, hideImageView, isShowPassword, *editTexts)

/* Fragment : set Password status */
fun Fragment.setPasswordStatus(displayImageView: ImageView,
                               hideImageView: ImageView,
                               isShowPassword: Boolean,
                               vararg editTexts: EditText) = context?.setPasswordStatus(displayImageView, hideImageView, isShowPassword, *editTexts)

/* Context : set Password status */
/* 设置联动设置密码的输入框 */
fun Context.setPasswordStatus(displayImageView: ImageView,
                              hideImageView: ImageView,
                              isShowPassword: Boolean,
                              vararg editTexts: EditText)
{
    // When shown, HideReturnsTransformationMethod displays plain text, the display icon is visible
    // and the hide icon is gone. Otherwise both icons swap and every field is masked.
    if (isShowPassword)
    {
        displayImageView.visibility = View.VISIBLE
        hideImageView.visibility = View.GONE
        editTexts.forEach { it.transformationMethod = HideReturnsTransformationMethod.getInstance() }
    }
    else
    {
        displayImageView.visibility = View.GONE
        hideImageView.visibility = View.VISIBLE
        editTexts.forEach { it.transformationMethod = PasswordTransformationMethod.getInstance() }
    }
    // After the transformation changes, the cursor of the last field moves to the end of its
    // trimmed text, as in the overload above.
    val s = editTexts[editTexts.size - 1].text.toString()
    val str = s.trim()
    if (!TextUtils.isEmpty(str)) editTexts[editTexts.size - 1].setSelection(str.length)
}

/*改变手机号码格式为344*/
fun Context.onTextChanged344(view: EditText?, text: String?)
{
    // Null views, null text and empty text all return without touching the view.
    if (null == view || null == text || text.isEmpty()) return
    val spaceChar = ' '
    val middleSpaceIndex = 3
    val endSpaceIndex = 8
    val stringBuilder = StringBuilder()
    val length = text.length
    var index = 0
    // Spaces and any character that is not a single digit are skipped. Collection stops after 11
    // digits, so extra typed digits are dropped.
    while (index < length && stringBuilder.length < 11)
    {
        val regex = Pattern.compile("^[0-9]*$")
        val matches = regex.matcher(text[index].toString()).matches()
        if (text[index] == spaceChar || !matches)
        {
            index++
            continue
        }
        stringBuilder.append(text[index])
        index++
    }

    // A space goes at index 3, then at index 8 of the lengthened string. For example "13812345678"
    // becomes "138 12345678" and then "138 1234 5678".
    if (stringBuilder.length > middleSpaceIndex) stringBuilder.insert(middleSpaceIndex, spaceChar)
    if (stringBuilder.length > endSpaceIndex) stringBuilder.insert(endSpaceIndex, spaceChar)
    // setText only runs when the formatted text differs from the input. Setting the same text
    // again would fire any attached text listeners once more.
    if (stringBuilder.toString() == text) return
    view.setText(stringBuilder.toString())
    // The cursor goes to the end of the reformatted text.
    view.setSelection(stringBuilder.length)
}

/*获取去掉344格式空格后的手机号*/
fun Context.get344FormatPhoneNumber(editText: EditText?): String
{
    // A null EditText or null text yields an empty string.
    val isEmpty = editText?.text == null
    var s = ""
    if (!isEmpty) s = editText!!.text.toString()
    val spaceChar = ' '
    val stringBuilder = StringBuilder()
    val length = s.length
    var index = 0
    while (index < length)
    {
        // Only space characters are removed: "138 1234 5678" becomes "13812345678". Other
        // non-digits are kept.
        if (s[index] != spaceChar) stringBuilder.append(s[index])
        index++
    }
    return stringBuilder.toString()
}

/* 短吐司 */
fun showToast(context: Context?, msg: String?) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

/**
 * The JVM name keeps this extension's compiled signature, a Context plus a String, from clashing
 * with the top-level `showToast`.
 */
@JvmName("showToastOf")
fun Context.showToast(msg: String?) = showToast(this, msg)

/* 取颜色资源的颜色值 */
fun getColorFromBase(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * Renamed for the same reason: both compile to a function taking a Context and an Int.
 */
@JvmName("getColorFromBaseOf")
fun Context.getColorFromBase(colorRes: Int): Int = getColorFromBase(this, colorRes)

/**
 * requireContext throws IllegalStateException if the fragment is not attached.
 */
fun Fragment.getColorFromBase(colorRes: Int): Int = getColorFromBase(requireContext(), colorRes)

/* dp 转 px */
fun dip2px(context: Context, dpValue: Float): Int = DensityUtil.dip2px(context, dpValue)

/**
 * The JVM name avoids a signature clash with the top-level `dip2px`.
 */
@JvmName("dip2pxOf")
fun Context.dip2px(dpValue: Float): Int = dip2px(this, dpValue)

/* 屏幕尺寸 [宽, 高] */
fun getScreenSize(context: Context): IntArray = ScreenUtil.getScreenSize(context)

/**
 * The JVM name avoids a clash with the top-level `getScreenSize(Context)`.
 */
@JvmName("getScreenSizeOf")
fun Context.getScreenSize(): IntArray = getScreenSize(this)
