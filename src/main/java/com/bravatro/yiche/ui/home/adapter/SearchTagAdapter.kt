/*
 * Builds one inflated tag view for each search string in a flow layout. When isFromHotSearch is
 * set, the leading hot searches get an icon.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bravatro.yiche.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchTagAdapter(var context: Context?, var isFromHotSearch: Boolean, var tagView: TagFlowLayout?,tagList:ArrayList<String>?): TagAdapter<String>(tagList) {

    override fun getView(parent: FlowLayout?, position: Int, item: String?): View? {
        // Inflated against the flow layout to get its layout params but not attached, so attaching
        // is left to the caller. With no context, the whole view and both child lookups are null.
        val view = context?.let {
            (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_search_tag, tagView, false)
        }
        val tv_tag_text = view?.let { it.findViewById<View>(R.id.tv_tag_text) as TextView }
        val iv_hot = view?.let { it.findViewById<View>(R.id.iv_hot) as ImageView }
        // Only the first three hot searches get the hot marker
        iv_hot?.visibility = if (isFromHotSearch&&position<3)View.VISIBLE else View.GONE
        tv_tag_text?.text = item
        return view
    }

}
