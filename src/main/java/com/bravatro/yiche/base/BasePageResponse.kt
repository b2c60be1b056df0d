/*
 * Models a paged reply holding a message, a code and an optional page of results.
 */
package com.bravatro.yiche.base

import java.util.ArrayList

data class BasePageResponse<T>(
        var msg:String?,
        var code:String?,
        var data:Page<T>?
) {
    /**
     * The result list may be null, and totalNum defaults to the string "0".
     */
    data class Page<T>(
        var totalPage:Int,
        var page:Int,
        var result:ArrayList<T>?,
        var totalNum:String? = "0"
    )
}
