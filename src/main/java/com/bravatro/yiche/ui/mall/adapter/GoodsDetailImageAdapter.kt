/*
 * Shows goods detail images, one per row, each loaded through FrescoUtil with the first entry of
 * getScreenSize() as its width.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.getScreenSize
import com.bravatro.yiche.tools.FrescoUtil

import java.util.ArrayList

class GoodsDetailImageAdapter(
    val context: Context,
    val dataList: ArrayList<HomeFindResponse.Img>?,
) : BaseQuickAdapter<HomeFindResponse.Img, BaseViewHolder>(R.layout.item_goods_detail_img, dataList) {

    override fun convert(helper: BaseViewHolder, item: HomeFindResponse.Img) {
        val sdv_img = helper.getView<SimpleDraweeView>(R.id.sdv_detail_img)
        // The image URL and the first screen-size entry go to setControllerListener. If that entry
        // is 1080, every image is given 1080 as its width.
        FrescoUtil.setControllerListener(sdv_img, item.img, context.getScreenSize()[0])
    }

}
