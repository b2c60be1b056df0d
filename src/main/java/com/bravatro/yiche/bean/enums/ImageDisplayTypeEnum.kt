package com.bravatro.yiche.bean.enums

/**
 *
 * 图片展示类型枚举类
 */
enum class ImageDisplayTypeEnum {
    /** 宽高比1:1 */
    SCALE_1_1,
    /** 宽高比4:3 */
    SCALE_4_3,
    /** 宽高比3:4 */
    SCALE_3_4,
    /** 宽高比4:3以上 */
    SCALE_4_3__4,
    /** 宽高比3:4以下 */
    SCALE_3__4_4
}
