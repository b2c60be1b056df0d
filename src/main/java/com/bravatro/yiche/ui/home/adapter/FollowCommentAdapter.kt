/*
 * Binds one comment line under a followed note as nickname:content, with the nickname and colon
 * tinted gray.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFollowResponse
import com.bravatro.yiche.common.getColorFromBase

class FollowCommentAdapter(
        val context: Context,
        val data: ArrayList<HomeFollowResponse.Comment>?) :
        BaseQuickAdapter<HomeFollowResponse.Comment, BaseViewHolder>(
                R.layout.item_follow_comment, data) {

    override fun convert(helper: BaseViewHolder, item: HomeFollowResponse.Comment) {

        val spannable = SpannableStringBuilder("${item.user?.nickname}:${item.content}")
    // The span ends at nickname length plus one so the colon is included. For example, Ann:hello
    // is gray from 0 to 4. A null user or nickname throws here because of the non-null assertion.
    spannable.setSpan(ForegroundColorSpan(getColorFromBase(context, R.color.gray_999999)), 0, item.user?.nickname!!.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.tv_note_content, spannable)

    }
}
