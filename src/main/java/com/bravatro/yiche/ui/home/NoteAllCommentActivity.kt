/*
 * Shows a note's comments in a paged list with pull-to-refresh and load-more, and lets the user
 * like or unlike a comment, open its replies, or post a new comment. initData, onRefresh and
 * onLoadMore all go through getAllComment. A successful page goes to handleData, which builds the
 * adapter on the first success, replaces its items on refresh, or appends them on load-more. The
 * currentPage field is shared by the paging callbacks and handleData, so it must hold the page
 * most recently requested. Like and post results change the adapter's list in place rather than
 * reloading it.
 */
package com.bravatro.yiche.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.CommentLikeRequest
import com.bravatro.yiche.bean.request.NoteAllCommentRequest
import com.bravatro.yiche.bean.request.NoteCommentRequest
import com.bravatro.yiche.bean.response.NoteAllCommentResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.AllCommentAdapter
import com.yinglan.keyboard.HideUtil
import kotlinx.android.synthetic.main.activity_all_comment.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

class NoteAllCommentActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, OnLoadMoreListener {

    override fun getLayoutId() = R.layout.activity_all_comment

    private var currentPage = 1
    private var adapter: AllCommentAdapter? = null

    private val PAGE_SIZE = 10
    /**
     * Read lazily from the launching intent's extras and sent with both the list request and the
     * post request.
     */
    private val noteId by lazy { intent.extras.getString("key_note_id") }

    /**
     * Also read from the intent, and only used once to build the title in initView.
     */
    private val commentLength: Int by lazy { intent.extras.getInt("key_comment_length") }

    override fun initView() {
        HideUtil.init(activity)
        // The count is followed by a fixed suffix, so a value of 12 gives "12条评论".
        setThemeTitle("$commentLength" + "条评论")
        rv_comments.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        tv_comment.onClick { comment() }
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        getAllComment(true, currentPage)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // Paging restarts from the first page.
        currentPage = 1
        getAllComment(true, currentPage)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        // The page field is advanced before the request, so handleData compares the page just
        // requested against totalPage. A failed load steps it back.
        getAllComment(false, (++currentPage))
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast assumes every adapter item is a NoteAllCommentResponse, and position indexes
        // the adapter's data directly.
        val data = adapter?.data?.get(position) as NoteAllCommentResponse
        when (view?.id) {
            // Passes the reply count and comment id so the reply list can load that comment's
            // replies and title itself.
            R.id.ll_comment_reply -> startActivity<NoteReplyCommentListActivity>("key_comment_length" to data.childNumber, "key_comment_id" to data.id)
            R.id.ll_note_nice -> commentLike(position, data)
        }
    }

    private fun commentLike(position: Int, data: NoteAllCommentResponse) {
        // Only the string "1" counts as liked; any other value, null included, is treated as not
        // liked.
        val isCommentLike = TextUtils.equals("1", data.isLike)
        // The request carries the target state, the opposite of the current one.
        val commentReq = CommentLikeRequest(data.id, data.aid, if (isCommentLike) "0" else "1")
        RetrofitManager.commentLike(activity, commentReq, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Toggle the like state and adjust the counter locally
                    adapter?.data?.get(position)?.apply {
                        isLike = if (isCommentLike) "0" else "1"
                        // Example: a liked comment with likeNumber 5 becomes isLike "0" with
                        // likeNumber 4.
                        likeNumber = if (isCommentLike) --likeNumber else ++likeNumber
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failed like is only logged, and the item keeps its old state.
                LogUtil.i("getHomeFollowList:" + e?.message)
            }
        })
    }

    private fun comment() {
        // Trimming means input made only of whitespace is rejected as empty.
        val content = et_content.text.toString().trim()

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val commentReq = NoteCommentRequest(noteId, content)
        RetrofitManager.noteComment(activity, commentReq, object : Subscriber<BaseResponse<NoteAllCommentResponse>>() {
            override fun onNext(t: BaseResponse<NoteAllCommentResponse>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // The input is cleared only on success; on an error code the text stays and
                    // the server message is shown.
                    et_content.setText("")
                    t?.data?.let {
                        // The new comment is appended at the end of the loaded list. If no page
                        // has loaded yet, the adapter is null and the comment is not shown.
                        adapter?.addData(it)
                    }
                } else {
                    showToast(this@NoteAllCommentActivity, t?.msg)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A network failure is only logged, and the typed text remains.
                LogUtil.i("noteComment:" + e?.message)
            }
        })
    }

    private fun getAllComment(isFromRefresh: Boolean, currentPage: Int) {
        val commentRequest = NoteAllCommentRequest(noteId, currentPage, PAGE_SIZE)
        RetrofitManager.getNoteAllCommentList(activity, commentRequest, object : Subscriber<BasePageResponse<NoteAllCommentResponse>>() {
            override fun onNext(t: BasePageResponse<NoteAllCommentResponse>?) {
                // The refresh indicator is stopped before the code check, so a non-zero code still
                // ends the refresh; a non-zero code on load-more ends it and steps the page back.
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@NoteAllCommentActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failure is handled like a non-success code: refresh simply stops, while
                // load-more steps the page back and reports failure.
                LogUtil.i("getHomeFollowList:" + e?.message)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@NoteAllCommentActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<NoteAllCommentResponse>, isFromRefresh: Boolean) {
        val totalPage = response.data?.totalPage

        // Example: with totalPage 3, the second load-more requests page 3, so the footer switches
        // to no-more-data. This throws if data or totalPage is null.
        if (currentPage >= totalPage!!) {
            srl_content.finishLoadMoreWithNoMoreData()
        }

        if (adapter == null) {
            // The first successful response creates the adapter whichever path requested it, and
            // registers this activity for reply and like taps.
            adapter = AllCommentAdapter(activity, response.data?.result)
            adapter?.setOnItemChildClickListener(this)
            rv_comments.setAdapter(adapter)
        } else if (isFromRefresh) {
            // Refresh swaps in the whole first page and scrolls back to the top. This throws if
            // result is null.
            adapter?.replaceData(response.data?.result!!)
            rv_comments.scrollToPosition(0)

        } else {
            adapter?.addData(response.data?.result!!)
            // The load-more indicator is ended here only for appended pages.
            srl_content.finishLoadMore()
        }
    }

}
