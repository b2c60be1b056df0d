package com.bravatro.yiche.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /** The EXIF rotation of the picture at path: 0, 90, 180 or 270; 0 if it cannot be read. */
    fun readPictureDegree(path: String?): Int {
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /** A copy of bitmap turned clockwise by degree. */
    fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Memory the bitmap's pixels take, in megabytes. */
    fun getApproximateFileMegabytes(bitmap: Bitmap): Float = bitmap.byteCount / (1024f * 1024f)

    /**
     * Writes bitmap as a JPEG into the app's external pictures dir (the internal files dir when there
     * is no external storage) and returns the file's path.
     */
    fun saveBitmapToSdCard(context: Context, bitmap: Bitmap): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
