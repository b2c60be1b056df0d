/*
 * Lists brand groups, each row holding the group title, a tappable ll_all area and a three-column
 * inner grid of that group's brands. The grid gets a fresh CategoryBrandInnerAdapter over the
 * group's child list on every bind, and tapping a brand opens the brand goods list with that
 * brand's name and id.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.GoodsCategoryResponse
import com.bravatro.yiche.common.startCategoryBrandGoodsListActivity

import java.util.ArrayList

/**
 * 品牌外层的列表布局
 */
class CategoryBrandOuterAdapter(
    val context: Context,
    val dataList: ArrayList<GoodsCategoryResponse>?
) : BaseQuickAdapter<GoodsCategoryResponse, BaseViewHolder>(
    R.layout.item_category_brand_outer,
    dataList
) {

    override fun convert(helper: BaseViewHolder, item: GoodsCategoryResponse) {
        val rv_category_brand = helper.getView<RecyclerView>(R.id.rv_category_brand)
        rv_category_brand.run {
            // Turning off nested scrolling and focus keeps the inner grid from taking scroll or
            // focus away from the outer list that contains it.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = GridLayoutManager(this@CategoryBrandOuterAdapter.context, 3)

            // The group is looked up in dataList by the row's layout position rather than taken
            // from item, so row 2 builds its grid from dataList[2].child.
            val dataBean = dataList?.get(helper.layoutPosition)
            val adapter = CategoryBrandInnerAdapter(this@CategoryBrandOuterAdapter.context, dataBean?.child)
            // The tapped brand is resolved again from the row's current layout position, so cell 4
            // in row 1 opens the list for dataList[1].child[4].
            adapter.setOnItemClickListener { _, _, position ->
                val child = dataList?.get(helper.layoutPosition)?.child?.get(position)
                startCategoryBrandGoodsListActivity(this@CategoryBrandOuterAdapter.context, true, child?.name, child?.id)
            }
            this.adapter = adapter
        }

        // addOnClickListener registers ll_all so that its taps reach the item-child click listener
        // set on this outer adapter.
        helper
            .setText(R.id.tv_brand_name, item.name)
            .addOnClickListener(R.id.ll_all)
    }

}
