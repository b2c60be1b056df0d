/*
 * Fills each brand cell of the nested category grid with a brand's icon and name.
 * CategoryBrandOuterAdapter creates one instance per brand group, and its own click listener
 * handles taps on these cells.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.GoodsCategoryResponse
import com.bravatro.yiche.tools.FrescoUtil

import java.util.ArrayList

/**
 * 品牌列表内层Adapter
 */
class CategoryBrandInnerAdapter(
    val context: Context,
    val dataList: ArrayList<GoodsCategoryResponse.Brand>?
) : BaseQuickAdapter<GoodsCategoryResponse.Brand, BaseViewHolder>(
    R.layout.item_category_brand_inner,
    dataList
) {

    /**
     * Each bind overwrites both the icon and the label from the given Brand, so a cell recycled
     * inside the grid shows only the current brand.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsCategoryResponse.Brand) {
        val sdv_brand = helper.getView<SimpleDraweeView>(R.id.sdv_brand)
        FrescoUtil.setImageUrl(sdv_brand, item.icon)

        helper.setText(R.id.tv_brand, item.name)
    }

}
