/*
 * Binds recommended goods as cards with an image, a title, a price and a struck-through original
 * price. Each image is requested at half of the screen width left after subtracting 30 dp.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.common.dip2px
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.ScreenUtil

import java.util.ArrayList

class RecommendGoodsAdapter(val context: Context, val dataList: ArrayList<HomeMallResponse.Goods>?) :
    BaseQuickAdapter<HomeMallResponse.Goods, BaseViewHolder>(
        R.layout.item_recommend_goods,
        dataList
    ) {

    override fun convert(helper: BaseViewHolder, item: HomeMallResponse.Goods) {
        val sdv_img = helper.getView<SimpleDraweeView>(R.id.sdv_img)
        val screenSize = ScreenUtil.getScreenSize(context)
        // For example, with screenSize[0] = 1080 and dip2px(30f) = 90 at density 3.0, the width
        // passed is (1080 - 90) / 2 = 495.
        FrescoUtil.setControllerListener(sdv_img, item.picture, (screenSize[0] - dip2px(context, 30f)) / 2)
        // This sets the paint's flags to exactly the strike-through flag instead of adding it to
        // the existing flags. It is repeated on every bind because rows are recycled.
        helper
            .getView<TextView>(R.id.tv_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Both prices are shown with a ¥ prefix by string templates, so a price of 99 displays as
        // ¥99.
        helper
            .setText(R.id.tv_title, item.content)
            .setText(R.id.tv_price, "¥${item.price}")
            .setText(R.id.tv_original_price, "¥${item.original_price}")

    }

}
