/*
 * Holds a goods category with an optional list of Brand entries; isCheck defaults to false when
 * not supplied.
 */
package com.bravatro.yiche.bean.response

import java.util.ArrayList

data class GoodsCategoryResponse(
    var id: String?,
    var icon: String?,
    var name: String?,
    var child: ArrayList<Brand>?,
    var isCheck: Boolean = false
) {
    data class Brand(
        var id: String?,
        var icon: String?,
        var name: String?
    )
}
