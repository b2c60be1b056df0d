/*
 * Binds each top-level note comment to a row with the author's avatar, name, text, time and like
 * count. When the comment has child replies, it fills a nested list with a preview of them.
 * Tapping a preview reply opens NoteReplyCommentListActivity for that comment. The like and reply
 * areas are registered as child-click targets, so the adapter's owner handles them.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.ui.home.NoteReplyCommentListActivity

import org.jetbrains.anko.startActivity

class AllCommentAdapter(
        val context: Context,
        val data: ArrayList<NoteAllCommentResponse>?) :
        BaseQuickAdapter<NoteAllCommentResponse, BaseViewHolder>(
                R.layout.item_all_comment, data) {

    override fun convert(helper: BaseViewHolder, item: NoteAllCommentResponse) {

        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_user), item.user?.head)
        val rv_comment_reply: RecyclerView = helper.getView(R.id.rv_comment_reply)

        val isHaveComments = CollectionUtils.isNotEmpty(item.child)

        // setGone shows the view when the flag is true, so the reply block is hidden whenever the
        // child list is empty or null.
        helper.setGone(R.id.ll_comment_reply, isHaveComments)
        if (isHaveComments) {
            // The count link is shown only when the total exceeds the two previews. For example,
            // childNumber 5 shows 共5条回复 > and childNumber 2 hides it.
            helper.setText(R.id.tv_show_reply, "共${item.childNumber}条回复 >")
                    .setGone(R.id.tv_show_reply, item.childNumber > 2)
            // The nested list's settings and adapter are set again on every bind, because a
            // recycled row may still hold another comment's replies.
            rv_comment_reply.isFocusable = false
            rv_comment_reply.itemAnimator = DefaultItemAnimator()
            rv_comment_reply.layoutManager = LinearLayoutManager(context)

            // only the first two replies are shown in the preview
            val newComments = item.child?.filterIndexed { index, _ -> index < 2 }
            val replyAdapter = AllCommentReplyAdapter(context, newComments as ArrayList<NoteAllCommentResponse.Comment>)
            // A tap on any preview row opens the same screen with the total reply count and this
            // comment's id as extras.
            replyAdapter.setOnItemClickListener { _, _, _ ->
                context.startActivity<NoteReplyCommentListActivity>(
                        "key_comment_length" to item.childNumber,
                        "key_comment_id" to item.id)
            }

            rv_comment_reply.adapter = replyAdapter
        }

        // A like flag of exactly "0" selects ic_note_nice_1. Any other value, including null,
        // selects ic_note_nice_2.
        helper.setText(R.id.tv_user_name, item.user?.nickname)
                .setText(R.id.tv_note_content, item.content)
                .setText(R.id.tv_time, item.createTime)
                .setText(R.id.tv_nice_num, "${item.likeNumber}")
                .setImageResource(R.id.iv_nice_status, if (TextUtils.equals("0", item.isLike)) R.mipmap.ic_note_nice_1 else R.mipmap.ic_note_nice_2)
                .addOnClickListener(R.id.ll_note_nice)
                .addOnClickListener(R.id.ll_comment_reply)
    }

}
