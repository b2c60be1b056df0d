/*
 * Shows Anko alert dialogs for order actions on a given context or activity. The cancel and
 * confirm-receipt dialogs call RetrofitManager with the activity and order number only when the
 * positive button is pressed, then dismiss.
 */
package com.bravatro.yiche.tools

import android.content.Context
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.http.RetrofitManager
import org.jetbrains.anko.alert

object OrderHandleUtils {
    /**
     * Shows a message with a single OK button; no network call is made.
     */
    fun remindSend(context:Context){
        context.alert("您的订单正在配货中，请耐心等待"){
            positiveButton(android.R.string.ok){
                it.dismiss()
            }
        }.show()
    }
    fun cancelOrder(activity: BaseActivity, orderNo: String?){
        activity.alert("是否取消订单") {
            negativeButton(android.R.string.no) {
                it.dismiss()
            }
            positiveButton(android.R.string.ok) {
                // The request starts before the dialog closes; orderNo is passed through
                // unchanged, so a null number reaches RetrofitManager as null.
                RetrofitManager.cancelOrder(activity,orderNo)
                it.dismiss()
            }
        }.show()
    }
    fun deleteOrder(activity: BaseActivity, orderNo: String?){
        activity.alert("您确定要删除吗") {
            positiveButton(android.R.string.yes) {
                it.dismiss()
            }
            negativeButton(android.R.string.no) {

            }
        }.show()
    }
    fun confirmAcceptGoods(activity: BaseActivity, orderNo: String?){
        activity.alert("你要确定收货吗") {
            positiveButton(android.R.string.yes) {
                // Like cancelOrder, the request runs only on the positive button, before dismiss.
                RetrofitManager.confirmReceive(activity,orderNo)
                it.dismiss()

            }
            negativeButton(android.R.string.no) {
                it.dismiss()
            }
        }.show()
    }
}
