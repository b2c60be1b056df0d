/*
 * Builds a .jpg path in the external cache directory, named by current milliseconds.
 */
package com.bravatro.yiche.tools

import android.content.Context
import java.io.File

object FileUtils {


    fun getCachePath(context: Context?): String {
        return context?.externalCacheDir?.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"

    }
}
