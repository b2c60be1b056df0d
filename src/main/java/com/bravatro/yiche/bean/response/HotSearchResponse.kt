/*
 * Holds one entry as a pair of nullable id and content strings.
 */
package com.bravatro.yiche.bean.response

data class HotSearchResponse(var id: String?, var content: String?)
