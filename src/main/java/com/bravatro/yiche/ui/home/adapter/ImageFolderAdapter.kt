/*
 * Builds each folder row in code rather than from a layout: a square, centre-cropped ImageView
 * followed by a TextView inside a vertically centred horizontal LinearLayout. convert later
 * reaches both children by index.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.base.BaseRecyclerAdapter
import com.bravatro.yiche.bean.ImageFolder
import com.bravatro.yiche.listener.ImageLoaderListener

/**
 * Rows of the folder popup, built in code: the folder's newest picture, then "name (count)".
 */
class ImageFolderAdapter(val context: Context?, val loader: ImageLoaderListener) : BaseRecyclerAdapter<ImageFolder>() {

    override fun createItemView(parent: ViewGroup): LinearLayout {
        // This is 60 dp in pixels. At density 2.0 the thumbnail is 120 px square, the row has 24
        // px of padding at the sides and 12 px above and below, and the text sits 24 px from the
        // picture.
        val size = (60 * parent.resources.displayMetrics.density).toInt()
        return LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(size / 5, size / 10, size / 5, size / 10)
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply { setPadding(size / 5, 0, 0, 0) })
        }
    }

    override fun convert(helper: BaseViewHolder, item: ImageFolder) {
        val row = helper.itemView as LinearLayout
        // The children are found by position, so the thumbnail must stay child 0 and the text
        // child 1. Because images[0] is read, a folder with no images throws here.
        loader.displayImage(row.getChildAt(0) as ImageView, item.images[0].path)
        (row.getChildAt(1) as TextView).text = "${item.name} (${item.images.size})"
    }
}
