/*
 * Response model for a note's detail: text fields, like, collection and comment counts, string
 * flags for the viewer's like and collection state, images reusing HomeFollowResponse.Img and the
 * author.
 */
package com.bravatro.yiche.bean.response

import java.util.ArrayList

data class NoteDetailResponse(
        var id: String?,
        var title: String?,
        var content: String?,
        var releaseTime: String?,
        var address: String?,
        var uid: String?,
        var likeNumber: Int,
        var isCollection: String?,
        var collectionNumber: Int,
        var commentsNumber: Int,
        var isLike: String,
        var imgs: ArrayList<HomeFollowResponse.Img>?,
        var user: HomeFindResponse.User?
)
