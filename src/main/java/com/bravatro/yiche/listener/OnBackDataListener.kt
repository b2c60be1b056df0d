/*
 * Generic callback that hands one possibly null result back.
 */
package com.bravatro.yiche.listener

/**
 * 统一数据回调接口（泛型）
 */
interface OnBackDataListener<in T> {

    fun onBack(data: T?)

}
