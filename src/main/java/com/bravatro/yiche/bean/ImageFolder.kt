package com.bravatro.yiche.bean

/**
 * An album folder: its name and its pictures, newest first.
 */
class ImageFolder(val name: String) {
    val images = ArrayList<Image>()
}
