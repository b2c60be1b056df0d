package com.bravatro.yiche.api.xinge

/**
 * A push notification that was shown, as PushMessageReceiver fills it and NotificationService stores it.
 */
class XGNotification {
    var msg_id: Long = 0
    var title: String? = null
    var content: String? = null
    var notificationActionType: Int? = null
    var activity: String? = null
    // "yyyy-MM-dd HH:mm:ss"
    var update_time: String? = null
}
