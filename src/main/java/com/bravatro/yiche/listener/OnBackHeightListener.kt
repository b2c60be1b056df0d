/*
 * Callback that receives a changed height as an integer.
 */
package com.bravatro.yiche.listener

/**
 * 监听高度变化接口
 */
interface OnBackHeightListener {

    fun onBackHeight(height: Int)
}
