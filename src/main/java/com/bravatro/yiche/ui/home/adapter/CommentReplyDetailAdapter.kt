/*
 * Binds each row of a comment's full reply thread: avatar, name, time, like state and a reply
 * text. When the reply targets another user, the text begins with 回复 and that user's name. Only
 * the row at layout position 0 gets a white background; every later row is gray.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.tools.FrescoUtil

class CommentReplyDetailAdapter(
        val context: Context,
        val data: ArrayList<NoteAllCommentResponse.Comment>?) :
        BaseQuickAdapter<NoteAllCommentResponse.Comment, BaseViewHolder>(
                R.layout.item_note_comment_reply_detail, data) {


    override fun convert(helper: BaseViewHolder, item: NoteAllCommentResponse.Comment) {
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_user), item.user?.head)

        val replyText = "回复"
        // An empty prefix means the reply answers the thread directly, so no span is applied
        // further down.
        val str = if (TextUtils.equals(item.tocid, item.pid)) "" else "$replyText${item.touser?.nickname}: "
        val spannable = SpannableStringBuilder("$str${item.content}")
        if (!TextUtils.isEmpty(str))
            // The blue span starts after 回复 and stops one character before the end of the prefix.
            // For nickname Li, the prefix 回复Li: has length 6, so the span covers indices 2 to 5,
            // which is Li and the colon but not the space.
            spannable.setSpan(ForegroundColorSpan(getColorFromBase(context, R.color.blue_3A90D8))
                    , replyText.length, str.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.tv_note_content, spannable)

        helper.setText(R.id.tv_user_name, item.user?.nickname)
                .setText(R.id.tv_note_content, spannable)
                .setText(R.id.tv_time, item.createTime)
                .setText(R.id.tv_nice_num, "${item.likeNumber}")
                .setImageResource(R.id.iv_nice_status, if (TextUtils.equals("0", item.isLike)) R.mipmap.ic_note_nice_1 else R.mipmap.ic_note_nice_2)
                .setBackgroundColor(R.id.ll_root, getColorFromBase(context,
                        if (helper.layoutPosition == 0) R.color.white else R.color.gray_F0F0F0))
                .addOnClickListener(R.id.ll_note_nice)
    }
}
