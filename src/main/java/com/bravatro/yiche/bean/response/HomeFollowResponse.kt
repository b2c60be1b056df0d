/*
 * Holds one followed post from the home feed as plain data: its text, place, counters and flags,
 * its author as HomeFindResponse.User, its images with their tags, and its comments. Every type is
 * a data class, so equality, hashCode and copy use all constructor properties.
 */
package com.bravatro.yiche.bean.response

/**
 * likeNumber, collectionNumber and commentsNumber are non-null Ints, and isLike and isCollection
 * are non-null Strings; every other property may be null.
 */
data class HomeFollowResponse(
    var id: String?,
    var title: String?,
    var content: String?,
    var releaseTime: String?,
    var address: String?,
    var uid: String?,
    var likeNumber: Int,
    var isCollection: String,
    var collectionNumber: Int,
    var commentsNumber: Int,
    var isLike: String,
    var user: HomeFindResponse.User?,
    var imgs: ArrayList<Img>?,
    var comment: ArrayList<Comment>?,
) {
    data class Img(
        var id: String?,
        var img: String?,
        var width: String?,
        var height: String?,
        var tags: ArrayList<Tag>?,
    ) {
        data class Tag(
            var id: String?,
            var tag: String?,
            var type: String?,
            var content: String?,
        ) {
            data class Location(
                var x: Float,
                var y: Float,
                var d: Float,
            )

            data class Address(
                var lon: String?,
                var lat: String?,
                var address: String?,
            )

            data class Goods(
                var goodsid: String?,
                var goodsname: String?,
            )
        }
    }

    /**
     * Unlike the post, a comment keeps its counters and isLike as nullable Strings.
     */
    data class Comment(
        var id: String?,
        var uid: String?,
        var aid: String?,
        var tocid: String?,
        var content: String?,
        var createTime: String?,
        var touid: String?,
        var pid: String?,
        var childNumber: String?,
        var likeNumber: String?,
        var isLike: String?,
        var user: HomeFindResponse.User?,
    )
}
