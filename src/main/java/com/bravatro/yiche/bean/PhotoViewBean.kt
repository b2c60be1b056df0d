/*
 * Holds an image's pixel width and height, a scale factor and a RectF.
 */
package com.bravatro.yiche.bean

import android.graphics.RectF

data class PhotoViewBean(var width: Int, var height: Int, var scale: Float, var rect: RectF)
