/*
 * Supplies the views for a TagFlowLayout. Each string in the tag list is inflated into its own
 * item_follow_tag TextView.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bravatro.yiche.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FollowTagAdapter(
        var context: Context?,
        var tagView: TagFlowLayout?,
        tagList: ArrayList<String>?) :
        TagAdapter<String>(tagList) {

    override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating against tagView without attaching takes layout params from the flow layout,
        // while TagFlowLayout itself adds the returned view.
        val tv_tag_text = inflater.inflate(R.layout.item_follow_tag, tagView, false) as TextView
        tv_tag_text.text = item
        return tv_tag_text
    }
}
