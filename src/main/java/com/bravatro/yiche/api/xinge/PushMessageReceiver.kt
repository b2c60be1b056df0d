/*
 * Receives callbacks from the push SDK's base receiver and turns each into a log line and a short
 * toast. Pass-through messages and notification clicks handle customContent the same way: it is
 * parsed as a JSON object, and when a non-null "key" entry exists its string value is logged,
 * while malformed JSON only prints a stack trace. Shown notifications are copied into an
 * XGNotification stamped with the local time and handed to NotificationService for saving.
 * Register, unregister and tag callbacks report success when errorCode is 0 and otherwise put the
 * code in the text. Each callback that gets past its null checks ends in the private show helper.
 */
package com.bravatro.yiche.api.xinge

import android.app.NotificationManager
import android.content.Context
import android.widget.Toast

import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.bravatro.yiche.tools.LogUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class PushMessageReceiver : XGPushBaseReceiver() {


    /**
     * 透传消息的回调
     *
     * @param message 获得message上的文本
     */
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        val text = "收到消息:" + message.toString()
        // 获取自定义key-value
        var customContent: String? = message.customContent
        // A null or empty customContent skips parsing, but the log lines and the toast below still
        // run.
        if (customContent != null && customContent.length != 0) {
            try {
                val obj = JSONObject(customContent)
                // In org.json, isNull is true both for a missing "key" and for a JSON null value,
                // so getString is reached only when a real value is present.
                if (!obj.isNull("key")) {
                    val value = obj.getString("key")
                    LogUtil.i("get custom value:$value")
                }
            } catch (e: JSONException) {
                // A parse failure is only printed, and the callback goes on to log and show the
                // text.
                e.printStackTrace()
            }
        }
        LogUtil.i("++++++++++++++++透传消息")
        LogUtil.i(text)
        show(context, text)
    }

    /**
     * 通知被打开或删除时的回调
     * @param message 获得message上的通知对象
     */
    override fun onNotifactionClickedResult(context: Context?, message: XGPushClickedResult?) {
        LogUtil.i("+++++++++++++++ 通知被点击 跳转到指定页面。")

        // 清除通知栏的所有通知
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the app's status bar notifications before the action type is checked, so a
        // deletion clears them as well as a click.
        manager.cancelAll()
        // From here on, context and message are known to be non-null.
        context ?: return
        message ?: return
        var text = ""
        // The action type picks the text; for any other type, text keeps its starting value.
        if (message.actionType == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :$message"
        } else if (message.actionType == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :$message"
        }
        // This first toast uses the raw message, and the action-specific text follows through show
        // at the end, so one callback produces two toasts.
        Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show()
        //获取自定义key-value
        val customContent = message.customContent
        // Same customContent handling as in onTextMessage: only a non-null "key" value is logged.
        if (customContent != null && customContent.length != 0) {
            try {
                val obj = JSONObject(customContent)
                if (!obj.isNull("key")) {
                    val value = obj.getString("key")
                    LogUtil.i("get custom value:$value")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        LogUtil.i(text)
        show(context, text)
    }

    /**
     * 通知展示的回调，保存通知并提示
     *
     * @param notifiShowedRlt 被展示的通知的相关信息
     */
    override fun onNotifactionShowedResult(
            context: Context?,
            notifiShowedRlt: XGPushShowedResult?) {
        // Nothing is saved or shown when either argument is null.
        if (context == null || notifiShowedRlt == null) {
            return
        }
        val notific = XGNotification()
        notific.msg_id = notifiShowedRlt.msgId
        notific.title = notifiShowedRlt.title
        notific.content = notifiShowedRlt.content
        notific.notificationActionType = notifiShowedRlt.notificationActionType
        notific.activity = notifiShowedRlt.activity
        // The stamp is local device time, written as year-month-day followed by 24-hour time with
        // seconds.
        notific.update_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().time)
        // The record is saved before the toast is shown.
        NotificationService.getInstance(context).save(notific)
        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString())
        LogUtil.i("+++++++++++++++++++++++++++++展示通知的回调")
    }

    /**
     * 设备注册信鸽的结果
     * @param context
     * @param errorCode 0表示成功，其它表示失败
     * @param message
     */
    override fun onRegisterResult(
            context: Context?,
            errorCode: Int,
            message: XGPushRegisterResult?) {
        if (context == null || message == null) {
            return
        }
        var text = ""
        // Only errorCode 0 counts as success, and only then is the token read.
        if (errorCode == 0) {
            text = message.toString() + "注册成功"
            // 在这里拿token
            val token = message.token
        } else {
            // On failure, the numeric error code is appended after the message description.
            text = message.toString() + "注册失败" + "错误码：" + errorCode
        }
        LogUtil.i(text)
        show(context, text)
    }

    /**
     * 反注册的回调
     *
     * @param context
     * @param errorCode 0表示成功，其它表示失败
     */
    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        if (context == null) {
            return
        }
        var text = ""
        // Same 0-means-success rule; the failure text carries the raw code.
        if (errorCode == 0) {
            text = "反注册成功"
        } else {
            text = "反注册失败" + errorCode
        }
        LogUtil.i(text)
        show(context, text)

    }

    /**
     * 释义 设置标签的回调
     * @param context
     * @param errorCode 0表示成功，其它表示失败
     * @param tagName 设置的tag
     */
    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        var text = ""
        if (errorCode == 0) {
            // The tag name is quoted in both the success and the failure text.
            text = "\"" + tagName + "\"设置成功"
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode
        }
        LogUtil.i(text)
        show(context, text)
    }

    /**
     * 释义 删除标签的回调
     * @param context
     * @param errorCode 0表示成功，其它表示失败
     * @param tagName   删除的tag
     */
    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        var text = ""
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功"
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode
        }
        LogUtil.i(text)
        show(context, text)
    }

    /**
     * All user-facing results go through this short toast, which needs a non-null Context; each
     * caller checks for that first.
     */
    private fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
