/*
 * Supplies TagFlowLayout with one TextView per attribute string, inflated from
 * item_goods_attribute_tag.
 */
package com.bravatro.yiche.ui.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bravatro.yiche.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.ArrayList

class GoodsAttributeTagAdapter(var context: Context?, var tagView: TagFlowLayout?, tagList: ArrayList<String>?) :
    TagAdapter<String>(tagList) {

    /**
     * The layout is inflated against tagView with attachToRoot false, so the tag gets the flow
     * layout's layout params without being attached here. The inflated root is cast to TextView
     * and given the item text.
     */
    override fun getView(parent: FlowLayout?, position: Int, item: String?): View =
        (context?.let {
            val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.item_goods_attribute_tag, tagView, false)
        } as TextView)
            .apply { text = item }

}
