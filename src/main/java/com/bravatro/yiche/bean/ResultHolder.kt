package com.bravatro.yiche.bean

/** Hands a picture's raw bytes to PhotoHandleActivity when no crop URL list comes with the intent. */
object ResultHolder {
    private val image: ByteArray? = null

    fun getImage() = image
}
