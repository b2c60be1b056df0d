// Stand-in for XG push 3.x (com.tencent.android.tpush): XGPushBaseReceiver. It turns the stand-in's broadcasts into the
// receiver callbacks. Broadcast format (all plain extras):
//   action com.tencent.android.tpush.action.PUSH_MESSAGE, extra "kind":
//     "text"    -> onTextMessage            (extras "title", "content", "customContent")
//     "showed"  -> onNotifactionShowedResult (extras "msgId" long, "title", "content", "notificationActionType" int, "activity")
//     "clicked" / "cleared" -> onNotifactionClickedResult with actionType NOTIFACTION_CLICKED_TYPE / NOTIFACTION_DELETED_TYPE
//                (extras "msgId" long, "title", "content", "customContent", "activity")
//   action com.tencent.android.tpush.action.FEEDBACK, extra "kind" and "errorCode" int:
//     "register" -> onRegisterResult (extra "token"), "unregister" -> onUnregisterResult,
//     "set_tag" / "delete_tag" -> onSetTagResult / onDeleteTagResult (extra "tagName")
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /**
     * The SDK's receiver is fed by the push service itself; this one builds each result only from
     * the broadcast's extras, so an absent extra gives a null string or a zero number.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        int errorCode = intent.getIntExtra("errorCode", 0);
        if ("text".equals(kind)) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = intent.getStringExtra("title");
            message.content = intent.getStringExtra("content");
            message.customContent = intent.getStringExtra("customContent");
            onTextMessage(context, message);
        } else if ("showed".equals(kind)) {
            XGPushShowedResult result = new XGPushShowedResult();
            result.msgId = intent.getLongExtra("msgId", 0L);
            result.title = intent.getStringExtra("title");
            result.content = intent.getStringExtra("content");
            result.notificationActionType = intent.getIntExtra("notificationActionType", 0);
            result.activity = intent.getStringExtra("activity");
            onNotifactionShowedResult(context, result);
        } else if ("clicked".equals(kind) || "cleared".equals(kind)) {
            XGPushClickedResult result = new XGPushClickedResult();
            result.msgId = intent.getLongExtra("msgId", 0L);
            result.title = intent.getStringExtra("title");
            result.content = intent.getStringExtra("content");
            result.customContent = intent.getStringExtra("customContent");
            result.activity = intent.getStringExtra("activity");
            result.actionType = "clicked".equals(kind)
                    ? XGPushClickedResult.NOTIFACTION_CLICKED_TYPE : XGPushClickedResult.NOTIFACTION_DELETED_TYPE;
            onNotifactionClickedResult(context, result);
        } else if ("register".equals(kind)) {
            XGPushRegisterResult result = new XGPushRegisterResult();
            result.token = intent.getStringExtra("token");
            onRegisterResult(context, errorCode, result);
        } else if ("unregister".equals(kind)) {
            onUnregisterResult(context, errorCode);
        } else if ("set_tag".equals(kind)) {
            onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
        } else if ("delete_tag".equals(kind)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
