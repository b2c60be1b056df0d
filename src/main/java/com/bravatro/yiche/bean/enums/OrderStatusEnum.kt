/*
 * Pairs each order status string code with a display name, and looks up a constant from a raw
 * code.
 */
package com.bravatro.yiche.bean.enums

import android.text.TextUtils

enum class OrderStatusEnum(var status: String, var statusName: String) {

    /** 待支付 */
    WAIT_PAY("1", "待支付"),

    /** 已取消 */
    CANCELED("2", "已取消"),

    /** 待发货 */
    WAIT_SEND("3", "待发货"),

    /** 已发货 */
    SENT("4", "已发货"),

    /** 已收货 */
    RECEIVED("5", "已收货");

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose code matches, so a
         * null or unknown code gives null.
         */
        fun getOrderStatusEnum(status: String?): OrderStatusEnum? {
            for (it in values()) {
                if (TextUtils.equals(it.status, status)) {
                    return it
                }
            }
            return null
        }
    }
}
