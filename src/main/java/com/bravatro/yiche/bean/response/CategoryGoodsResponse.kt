/*
 * Holds one goods entry; every field, prices included, is a nullable string.
 */
package com.bravatro.yiche.bean.response

data class CategoryGoodsResponse(
    var id: String?,
    var name: String?,
    var content: String?,
    var picture: String?,
    var price: String?,
    var original_price: String?
)
