package com.bravatro.yiche.bean.enums

/**
 *
 * 商品排序类型枚举类
 */
enum class GoodsSortTypeEnum(var type: Int, var tabIndex: Int) {
    /** 综合排序 */
    MULTIPLE(0, 0),

    /** 销量排序 */
    SALE(1, 1),

    /** 新品排序 */
    NEW(2, 2),

    /** 价格升序排序 */
    PRICE_ASC(3, 3),

    /** 价格降序排序 */
    PRICE_DESC(4, 3)
}
