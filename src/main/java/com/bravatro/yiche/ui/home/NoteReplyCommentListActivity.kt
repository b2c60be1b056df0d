/*
 * Shows a paged list of replies to one comment, whose id and count come from the intent extras,
 * with pull-to-refresh, load-more and a like toggle on each row. The first load and each refresh
 * request page 1 and replace the list, while load-more advances currentPage and appends. Both
 * paths go through getCommentsReplyList, which hands successful pages to handleData. On the first
 * success, handleData builds the adapter; after that it replaces or appends items. A like flips
 * the row's state and count locally, but only after the server reports success.
 */
package com.bravatro.yiche.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.CommentLikeRequest
import com.bravatro.yiche.bean.request.NoteCommentReplyListRequest
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.CommentReplyDetailAdapter
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_note_reply_comment_list.*

class NoteReplyCommentListActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnLoadMoreListener {
    // One-based number of the last requested page, shared by the refresh and load-more handlers,
    // the failure paths that step it back, and handleData's end-of-list check.
    private var currentPage = 1
    private val PAGE_SIZE = 10
    // Lazy, so the extras are read on first use rather than while the activity object is being
    // built and has no intent yet.
    private val commentLength by lazy {
        intent.extras.getInt("key_comment_length")
    }
    private val commentId by lazy {
        intent.extras.getString("key_comment_id")
    }
    // Stays null until the first successful page arrives; handleData uses that null to decide
    // whether to create the adapter or update it.
    private var adapter: CommentReplyDetailAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_note_reply_comment_list
    }

    override fun initView() {
        HideUtil.init(activity)
        // The title uses the count passed in by the caller, not the number of loaded rows: a count
        // of 12 gives 共12条评论.
        setThemeTitle("共" + commentLength + "条评论")
        rv_comments.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        // The first load uses the refresh path, so a second response before the adapter exists
        // still goes through the same creation branch.
        getCommentsReplyList(true, currentPage)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // Reset before the request so handleData compares totalPage against page 1 and can
        // re-enable loading after an earlier no-more-data state.
        currentPage = 1
        getCommentsReplyList(true, currentPage)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        // The counter moves forward before the request, so it holds the page being fetched;
        // handleData compares it with totalPage. A failed load steps it back.
        currentPage++
        getCommentsReplyList(false, currentPage)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.data?.get(position) as NoteAllCommentResponse.Comment
        when (view?.id) {
            R.id.ll_note_nice -> {
                commentLike(position, data)
            }
        }
    }

    // Same step as onLoadMore, for the adapter's own load-more callback.
    override fun onLoadMoreRequested() {
        currentPage++
        getCommentsReplyList(false, currentPage)
    }

    private fun commentLike(position: Int, data: NoteAllCommentResponse.Comment) {
        // "1" means already liked, so the request asks for the opposite state: "0" to unlike, "1"
        // to like.
        val isCommentLike = TextUtils.equals("1", data.isLike)
        val request = CommentLikeRequest(data.id, data.aid, if (isCommentLike) "0" else "1")
        RetrofitManager.commentLike(activity, request, object : rx.Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // The index is captured at click time, so the update lands on whichever item
                    // holds that index when the reply arrives. For example, a liked row with 5
                    // likes becomes "0" with 4.
                    adapter?.data?.get(position)?.let {
                        it.isLike = if (isCommentLike) "0" else "1"
                        if (isCommentLike) {
                            it.likeNumber = it.likeNumber - 1
                        } else {
                            it.likeNumber = it.likeNumber + 1
                        }
                    }
                    // Redraws the whole list rather than the single changed row.
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failure is only logged, so the row keeps its old like state and count.
                LogUtil.i("getHomeFollowList:" + e?.message)
            }
        })
    }


    private fun getCommentsReplyList(isFromRefresh: Boolean, currentPage: Int) {
        // This reads the page parameter, which shadows the field of the same name.
        val request = NoteCommentReplyListRequest(commentId, currentPage, PAGE_SIZE)
        RetrofitManager.getCommentsReplyList(activity, request, object : rx.Subscriber<BasePageResponse<NoteAllCommentResponse.Comment>>() {
            override fun onNext(t: BasePageResponse<NoteAllCommentResponse.Comment>?) {
                // The refresh indicator stops whatever the response code is; a load-more with
                // another code than "0" ends its indicator and steps the page back.
                if (isFromRefresh)
                    srl_content.finishRefresh()
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    // Qualified to reach the field, because the parameter hides it.
                    this@NoteReplyCommentListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getHomeFollowList:" + e?.message)
                // Failed refreshes also stop the indicator; a failed load-more ends its indicator
                // and steps the page back.
                if (isFromRefresh)
                    srl_content.finishRefresh()
                else {
                    this@NoteReplyCommentListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<NoteAllCommentResponse.Comment>?, isFromRefresh: Boolean) {
        // A success response with no data throws inside onNext.
        val data = response?.data ?: throw NullPointerException()
        // the last page has been reached, so no further pages can be loaded
        if (data.totalPage <= currentPage)
            srl_content.finishLoadMoreWithNoMoreData()
        if (adapter == null) {
            adapter = CommentReplyDetailAdapter(activity, response?.data?.result)
            adapter?.setOnItemChildClickListener(this)
            rv_comments.adapter = adapter
        } else
            if (isFromRefresh) {
                adapter?.replaceData(response?.data?.result ?: throw NullPointerException())
                // Jumps back to the top so the refreshed first page is in view.
                rv_comments.scrollToPosition(0)
            } else {
                adapter?.addData(response?.data?.result ?: throw NullPointerException())
                // Ends the load-more indicator only after the new rows are appended.
                srl_content.finishLoadMore()
            }
    }
}
