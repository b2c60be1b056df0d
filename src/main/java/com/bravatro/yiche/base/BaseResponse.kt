/*
 * A generic reply envelope with a message, a code and a nullable payload of type T.
 */
package com.bravatro.yiche.base

class BaseResponse<T> constructor(
    var msg:String?,
    var code:String?,
    var data:T?
)
