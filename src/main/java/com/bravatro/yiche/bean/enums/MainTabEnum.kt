package com.bravatro.yiche.bean.enums

/**
 *
 * 首页Tab类型枚举类
 */
enum class MainTabEnum(var index: Int, var indexName: String) {

    /** 首页 */
    HOME(0, "首页"),

    /** 商城 */
    MALL(1, "商城"),

    /** 我的 */
    MINE(2, "我的")
}
