/*
 * Renders one reply line inside a comment's preview list as a single text whose speaker prefix is
 * tinted gray. The prefix names only the author when tocid equals pid. Otherwise it reads author
 * 回复 target.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.common.getColorFromBase

class AllCommentReplyAdapter(
        val context: Context,
        val data: ArrayList<NoteAllCommentResponse.Comment>?) :
        BaseQuickAdapter<NoteAllCommentResponse.Comment, BaseViewHolder>(
                R.layout.item_all_comment_reply, data) {

    override fun convert(helper: BaseViewHolder, item: NoteAllCommentResponse.Comment) {
        // TextUtils.equals treats two nulls as equal, so a reply with neither id also gets the
        // short form. A null nickname is printed as the text null by the string template.
        val str: String = if (TextUtils.equals(item.tocid, item.pid)) "${item.user?.nickname}: " else "${item.user?.nickname} 回复 ${item.touser?.nickname}: "

        val spannable = SpannableStringBuilder("$str${item.content}")
    // The gray span runs from 0 to the prefix length, so it covers the speaker part including its
    // colon and space but never the content.
    spannable.setSpan(ForegroundColorSpan(getColorFromBase(context, R.color.gray_999999)), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.tv_note_content, spannable)
    }
}
