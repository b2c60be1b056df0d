/*
 * Converts between encoded image bytes and Bitmap objects, always writing PNG.
 */
package com.bravatro.yiche.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapConvertUtils {
    //将字节数组转换为ImageView可调用的Bitmap对象
    fun bytes2Bitmap(b: ByteArray): Bitmap? {
        // Bytes that cannot be decoded give null.
        return BitmapFactory.decodeByteArray(b, 0, b.size)
    }

    //把位图bitmap转换成byte数组
    fun bitmap2ByteArray(bitmap: Bitmap, quality: Int): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores quality here.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos)
        return baos.toByteArray()
    }
}
