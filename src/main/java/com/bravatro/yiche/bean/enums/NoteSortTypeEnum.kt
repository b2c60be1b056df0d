package com.bravatro.yiche.bean.enums

/**
 *
 * 笔记排序类型枚举类
 */
enum class NoteSortTypeEnum(var type: Int, var tabIndex: Int) {
    /** 综合排序 */
    MULTIPLE(0, 0),

    /** 热门排序 */
    HOT(1, 1);

}
