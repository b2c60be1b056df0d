package com.bravatro.yiche.tools

import android.content.Context
import android.widget.TextView
import java.io.File
import java.util.Locale

object CleanCacheUtils {

    /** Empties the external cache dir (files kept by crops and photos). */
    fun cleanExternalCache(context: Context) {
        deleteContents(context.externalCacheDir)
    }

    /** Size of the internal and external cache dirs together, as label text such as "2.35MB". */
    fun getTotalCacheSize(context: Context): String {
        val size = getFolderSize(context.cacheDir) + getFolderSize(context.externalCacheDir)
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024))
            else -> String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024))
        }
    }

    /** Empties both cache dirs and shows the new size in sizeLabel. */
    fun clearAllCache(context: Context, sizeLabel: TextView) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
        sizeLabel.text = getTotalCacheSize(context)
    }

    private fun getFolderSize(file: File?): Long =
            file?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /** Deletes everything inside dir and keeps dir itself. */
    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
