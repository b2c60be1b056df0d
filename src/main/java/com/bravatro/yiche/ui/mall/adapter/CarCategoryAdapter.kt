/*
 * Binds mall home categories to rows of item_car_category, each row showing a category icon loaded
 * through FrescoUtil and the category name.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.tools.FrescoUtil

import java.util.ArrayList

class CarCategoryAdapter(val context: Context, val dataList: ArrayList<HomeMallResponse.Category>?) :
    BaseQuickAdapter<HomeMallResponse.Category, BaseViewHolder>(
        R.layout.item_car_category,
        dataList
    ) {

    /**
     * BaseQuickAdapter calls this for each row it binds. It loads item.icon into sdv_img and
     * writes item.name into tv_name, so a recycled row never keeps the previous category's image
     * or label.
     */
    override fun convert(helper: BaseViewHolder, item: HomeMallResponse.Category) {
        val sdv_img = helper.getView<SimpleDraweeView>(R.id.sdv_img)
        FrescoUtil.setImageUrl(sdv_img, item.icon)
        helper.setText(R.id.tv_name, item.name)
    }

}
