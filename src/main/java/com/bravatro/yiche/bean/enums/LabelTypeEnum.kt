package com.bravatro.yiche.bean.enums

/**
 *
 * 标签类型枚举类
 */
enum class LabelTypeEnum(var type: String) {
    /** 地址标签 */
    ADDRESS_LABEL("1"),

    /** 商品标签 */
    GOODS_LABEL("2"),

    /** 文字标签 */
    TEXT_LABEL("3"),

    /** 已购商品标签 */
    BOUGHT_GOODS_LABEL("4"),

    /** 品牌标签 */
    CAR_BRAND_LABEL("5"),

    /** 车型 */
    CAR_TYPE_LABEL("6"),
}
