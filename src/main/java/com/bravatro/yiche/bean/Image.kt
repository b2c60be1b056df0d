package com.bravatro.yiche.bean

/**
 * One picture of the device album: its file path, whether it is selected, whether it is the one
 * currently previewed, and its place (1-based) in the selection order.
 */
class Image(val path: String) {
    var isSelect = false
    var isInnerSelect = false
    var sort = 0
}
