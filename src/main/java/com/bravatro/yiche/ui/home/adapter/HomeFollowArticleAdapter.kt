/*
 * Binds one followed-article row: an image pager with a page counter, the author avatar, up to two
 * comments in a nested list, a fixed tag row, text and counts, like and collect icons, and the
 * tappable areas. Each bind reads only the given item and the row's own views, so a reused row is
 * overwritten view by view. The page listener is the only part attached once per view.
 */
package com.bravatro.yiche.ui.home.adapter

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.HomeFollowResponse
import com.bravatro.yiche.tools.CollectionUtils
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.NoteHandleUtils
import com.zhy.view.flowlayout.TagFlowLayout

class HomeFollowArticleAdapter(val context: Context, val data: ArrayList<HomeFollowResponse>?) :
        BaseQuickAdapter<HomeFollowResponse, BaseViewHolder>(R.layout.item_home_follow_article, data) {

    override fun convert(helper: BaseViewHolder, item: HomeFollowResponse) {

        val vpNoteImg = helper.getView<ViewPager>(R.id.vp_note_img)
        // The page listener is only added on a view's first bind, when it has no adapter yet; the
        // pages are set on every bind, so a reused row shows its new article's images.
        if (vpNoteImg.adapter == null) {
            vpNoteImg.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(p0: Int) {
                    // Reads the pager's current adapter count, so the counter tracks whichever
                    // images the row was last bound to. Picking the third of five pages shows 3/5.
                    helper.setText(R.id.tv_num, "${p0 + 1}/${vpNoteImg.adapter?.count}")
                }

            })
        }
        NoteHandleUtils.setNoteImageToViewPager(context, vpNoteImg, item.imgs)
        // Every bind restarts the counter at page one, so four images give 1/4.
        helper.setText(R.id.tv_num, "1/${item.imgs?.size}")

        val sdvUser = helper.getView<SimpleDraweeView>(R.id.sdv_user)
        FrescoUtil.setImageUrl(sdvUser, item.user?.head)

        val rvComments = helper.getView<RecyclerView>(R.id.rv_comments)
        val isHaveComments = CollectionUtils.isNotEmpty(item.comment)
        if (isHaveComments) {
            rvComments.isFocusable = false
            rvComments.itemAnimator = DefaultItemAnimator()
            rvComments.layoutManager = LinearLayoutManager(context)
            // Show at most the first two comments
            val newComments = item.comment?.filterIndexed { index, _ ->
                index < 2
            } as ArrayList<HomeFollowResponse.Comment>
            // Each bind that has comments sets a new adapter. A row bound without comments keeps
            // its older adapter, but the setGone calls below hide the list.
            val followCommentsAdapter = FollowCommentAdapter(context, newComments)
            rvComments.adapter = followCommentsAdapter
        }

        val tagFLKeyWords = helper.getView<TagFlowLayout>(R.id.tag_key_words)
        // Every article shows these same four tags, and the item's data is not used for them.
        val keyWords = arrayListOf("# 保时捷", " # 汽车改装", "@ 乙车", "...展开")
        val followTagAdapter = FollowTagAdapter(context, tagFLKeyWords, keyWords)
        tagFLKeyWords.adapter = followTagAdapter
        // Returns true for every tag and does nothing else.
        tagFLKeyWords.setOnTagClickListener { view, position, parent ->
            true
        }

        helper.setText(R.id.tv_user_name, item.user?.nickname)
                .setText(R.id.tv_date_and_address, "${item.releaseTime} ${item.address}")
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_follow_num, item.likeNumber.toString())
                .setText(R.id.tv_comment_num, item.commentsNumber.toString())
                .setText(R.id.tv_collection_num, item.collectionNumber.toString())
                .setGone(R.id.rl_see_all_comment, isHaveComments)
                .setGone(R.id.rv_comments, isHaveComments)
                .setImageResource(R.id.iv_follow_status, if (TextUtils.equals(item.isLike, "0")) R.mipmap.ic_article_follow_1 else R.mipmap.ic_article_follow_2)
                .setImageResource(R.id.iv_collection_status, if (TextUtils.equals(item.isCollection, "0")) R.mipmap.ic_article_collection_1 else R.mipmap.ic_article_collection_2)
                .addOnClickListener(R.id.rl_see_all_comment)
                .addOnClickListener(R.id.ll_share)
                .addOnClickListener(R.id.ll_follow)
                .addOnClickListener(R.id.ll_collection)
    }
}
