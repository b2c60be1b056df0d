/*
 * Carries one posted entry with its images and poster as plain data; only id, likeNumber and
 * isLike are non-null.
 */
package com.bravatro.yiche.bean.response

data class HomeFindResponse(
    var id: String,
    var title: String?,
    var content: String?,
    var releaseTime: String?,
    var uid: String?,
    var likeNumber: Int,
    var imgs: ArrayList<Img>?,
    var isLike: String,
    var user: User?
) {
    /**
     * Width and height are strings, not numbers; GoodsDetailResponse reuses this type for its
     * banner and imgs.
     */
    data class Img(
        var id: String?,
        var img: String?,
        var width: String?,
        var height: String?
    )

    data class User(
        var id: String?,
        var head: String?,
        var nickname: String?,
        var sex: String?,
        var isFocus: String?
    )
}
