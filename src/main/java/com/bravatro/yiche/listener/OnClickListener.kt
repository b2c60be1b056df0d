package com.bravatro.yiche.listener

import android.view.View

/**
 * 点击事件监听接口
 */
interface OnClickListener {

    /**
     * 点击事件
     * @param view View
     * @param position Int
     */
    fun onClick(view: View, position: Int)

}
