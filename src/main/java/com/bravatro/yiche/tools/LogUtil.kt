/*
 * Forwards messages to Android's Log at five levels under one shared, changeable tag, but only
 * while the mutable DEBUG flag is true; otherwise every call does nothing.
 */
package com.bravatro.yiche.tools

import android.util.Log

object LogUtil {

    var TAG = "HQ"
    var DEBUG = false

    fun i(msg: String?) {
        if (DEBUG)
            Log.i(TAG, msg)
    }

    fun e(msg: String?) {
        if (DEBUG)
            Log.e(TAG, msg)
    }

    fun d(msg: String?) {
        if (DEBUG)
            Log.d(TAG, msg)
    }

    fun w(msg: String?) {
        if (DEBUG)
            Log.w(TAG, msg)
    }

    fun v(msg: String?) {
        if (DEBUG)
            Log.v(TAG, msg)
    }
}
