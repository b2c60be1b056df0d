/*
 * Pairs each of two constants with a string type code.
 */
package com.bravatro.yiche.bean.enums

/**
 *
 * 支付类型枚举类
 */
enum class PayTypeEnum(var type: String) {

    PHOTO("1"),

    CAMERA("2")

}
