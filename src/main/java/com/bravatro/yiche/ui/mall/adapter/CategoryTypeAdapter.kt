/*
 * Renders category types as rows whose background marks the selection: a checked category gets a
 * white background and every other category gets the app background color.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.GoodsCategoryResponse
import com.bravatro.yiche.common.getColorFromBase

import java.util.ArrayList

class CategoryTypeAdapter(val context: Context, val dataList: ArrayList<GoodsCategoryResponse>?) :
    BaseQuickAdapter<GoodsCategoryResponse, BaseViewHolder>(
        R.layout.item_category_type,
        dataList
    ) {

    /**
     * isCheck is read on every bind, so moving the highlight means changing the flags and
     * rebinding the affected rows.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsCategoryResponse) {
        helper
            .setText(R.id.tv_name, item.name)
            .setBackgroundColor(
                R.id.ll_root,
                getColorFromBase(context, if (item.isCheck) R.color.white else R.color.app_bg)
            )
    }

}
