/*
 * Queries MediaStore for the file path of every picture, newest first, and sorts the rows into
 * folders by parent directory. The same Image objects sit in both the all-pictures folder and
 * their own folder, so selection state set through one shows in the other.
 */
package com.bravatro.yiche.tools.photo

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader

import com.bravatro.yiche.bean.Image
import com.bravatro.yiche.bean.ImageFolder
import java.io.File

/**
 * Loads the device's pictures, newest first, and hands them on: all of them to
 * addImagesToAdapter, then the folders (an "all pictures" folder first; none when there are no
 * pictures) to resetItem.
 */
class LoaderListener(private val context: Context?, private val listener: IPhotoLoadFinishListener) : LoaderManager.LoaderCallbacks<Cursor> {

    interface IPhotoLoadFinishListener {
        fun addImagesToAdapter(images: ArrayList<Image>?)
        fun resetItem(imageFolders: ArrayList<ImageFolder>?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
            CursorLoader(context!!, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val allFolder = ImageFolder("所有图片")
        // LinkedHashMap keeps folders in the order their first picture appears, so the folder
        // holding the newest picture comes first.
        val folders = LinkedHashMap<String, ImageFolder>()
        if (data != null && data.moveToFirst()) {
            do {
                val image = Image(data.getString(0))
                val file = File(image.path)
                allFolder.images.add(image)
                // Folders are keyed by full parent path, so two directories with the same name
                // stay separate.
                folders.getOrPut(file.parent) { ImageFolder(file.parentFile.name) }.images.add(image)
            } while (data.moveToNext())
        }
        listener.addImagesToAdapter(allFolder.images)
        // With no pictures, the listener gets an empty folder list rather than an empty
        // all-pictures folder.
        listener.resetItem(ArrayList(if (allFolder.images.isEmpty()) emptyList() else listOf(allFolder) + folders.values))
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }
}
