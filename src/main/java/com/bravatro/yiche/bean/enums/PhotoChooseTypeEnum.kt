/*
 * Pairs each photo source with an integer code and a display name.
 */
package com.bravatro.yiche.bean.enums

enum class PhotoChooseTypeEnum(var type: Int, var typeName: String) {

    /** 从相册选择 */
    PHOTO(0, "相册"),

    /** 拍照 */
    CAMERA(1, "拍照")

}
