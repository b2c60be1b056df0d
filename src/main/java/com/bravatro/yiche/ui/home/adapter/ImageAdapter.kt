/*
 * Binds each Image to a row inflated from item_list_image. The loader draws the picture from the
 * item's path, and isSelect decides which of the two select icons shows and whether the sort
 * number and inner marker can appear.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseRecyclerAdapter
import com.bravatro.yiche.bean.Image
import com.bravatro.yiche.listener.ImageLoaderListener

class ImageAdapter(val context: Context?, val loader: ImageLoaderListener) : BaseRecyclerAdapter<Image>() {

    override fun createItemView(parent: ViewGroup) =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_image, parent, false)

    /**
     * A selected image shows its sort number and the selected icon. The inner marker also needs
     * isInnerSelect. Unselected rows hide both the number and the marker.
     */
    override fun convert(helper: BaseViewHolder, item: Image) {
        // The picture is requested again on every bind, so a recycled row is always given the path
        // of the item it now holds.
        loader.displayImage(helper.itemView.findViewById(R.id.iv_image), item.path)
        if (item.isSelect) {
            // In this BaseViewHolder, setGone(id, true) shows the view and setGone(id, false)
            // hides it. For example, a selected item with sort 3 shows "3" and the filled select
            // icon.
            helper.setGone(R.id.v_inner_select, item.isInnerSelect)
                    .setGone(R.id.tv_position, true)
                    .setText(R.id.tv_position, item.sort.toString())
                    .setImageResource(R.id.iv_select, R.mipmap.ic_image_select_pre)
        } else {
            helper.setGone(R.id.tv_position, false)
                    .setGone(R.id.v_inner_select, false)
                    .setImageResource(R.id.iv_select, R.mipmap.ic_image_select)
        }
    }
}
