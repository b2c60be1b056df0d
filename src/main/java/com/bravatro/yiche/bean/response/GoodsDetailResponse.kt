/*
 * Carries one goods item's detail as plain data; banner and imgs reuse HomeFindResponse.Img, and
 * spec holds Spec entries.
 */
package com.bravatro.yiche.bean.response

data class GoodsDetailResponse(
    var id: String,
    var name: String?,
    var content: String?,
    var picture: String?,
    var price: String?,
    var original_price: String?,
    var cid: String?,
    var isCollection: String?,
    var banner: ArrayList<HomeFindResponse.Img>?,
    var imgs: ArrayList<HomeFindResponse.Img>?,
    var spec: ArrayList<Spec>?
) {
    /**
     * Each Spec has its own price and img, separate from the item's price and picture.
     */
    data class Spec(
        var id: String?,
        var title: String?,
        var price: String?,
        var img: String?
    )
}
