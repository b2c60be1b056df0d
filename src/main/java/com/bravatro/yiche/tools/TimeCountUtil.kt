/*
 * Runs a resend countdown on an optional TextView once start() is called. On each tick it disables
 * the view and shows the remaining whole seconds. On finish it re-enables the view with the plain
 * resend label. By default it lasts 60 000 ms and ticks every 1 000 ms.
 */
package com.bravatro.yiche.tools

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

/**
 * 类名：TimeCountUtil
 *
 * 继承于CountDownTimer。重写CountDownTimer的onTick()和onFinished()方法。
 * 要自己启动这个计时器。
 * val timeCountUtil = TimeCountUtil(context, tv_text, millisInFuture, countDownInterval)
 * timeCountUtil.start()
 */
class TimeCountUtil(val context: Context?, val tv_text: TextView?, millisInFuture: Long = 1000 * 60, countDownInterval: Long = 1000) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        setSmsBtnStatus(true)
        tv_text?.text = "重新发送"
    }

    override fun onTick(millisUntilFinished: Long) {
        setSmsBtnStatus(false)
        // Integer division truncates, so 59 500 ms remaining shows 59.
        tv_text?.text = "重新发送" + "(" + millisUntilFinished / 1000 + ")"
    }

    /**
     * 方法注释：设置按钮的可点击性
     */
    private fun setSmsBtnStatus(isClick: Boolean) {
        // Both flags are set together, so during the countdown the view neither takes clicks nor
        // looks enabled.
        tv_text?.isClickable = isClick
        tv_text?.isEnabled = isClick
    }
}
