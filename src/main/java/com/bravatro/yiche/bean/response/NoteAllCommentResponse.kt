/*
 * Holds a comment record with its user and an optional list of child Comment records; the nested
 * Comment type has no childNumber or child fields, so nesting stops at one level, and it adds
 * touser.
 */
package com.bravatro.yiche.bean.response

import java.util.ArrayList

/**
 * All fields are var, so instances are mutable, and the generated equals compares every field,
 * including the child list.
 */
data class NoteAllCommentResponse(
    var id: String?,
    var uid: String?,
    var aid: String?,
    var tocid: String?,
    var content: String?,
    var createTime: String?,
    var touid: String?,
    var pid: String?,
    var childNumber: Int,
    var likeNumber: Int,
    var isLike: String?,
    var user: HomeFindResponse.User?,
    var child: ArrayList<Comment>?
) {

    data class Comment(
        var id: String?,
        var uid: String?,
        var aid: String?,
        var tocid: String?,
        var content: String?,
        var createTime: String?,
        var touid: String?,
        var pid: String?,
        var likeNumber: Int,
        var isLike: String?,
        var user: HomeFindResponse.User?,
        var touser: HomeFindResponse.User?
    )
}
