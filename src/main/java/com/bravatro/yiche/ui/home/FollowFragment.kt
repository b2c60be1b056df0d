/*
 * Shows the feed of followed notes in a vertical list, loaded ten per page. The paging flow
 * matches a plain refresh/load-more pattern: the first load and each refresh request page 1 and
 * replace the list. A load-more raises currentPage, appends the result, and steps the page back on
 * failure. Every request goes through getHomeFollowData, which stops indicators and hands
 * successful pages to handleData, where the adapter is created once and then reused. No whole-item
 * click listener is set. Only child views respond: one toggles the like, one toggles the
 * collection, and one opens the comment screen. Both toggles read the current state from the
 * adapter's item, send the opposite value, and update the item locally once the server reports
 * success.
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
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.base.BasePageRequest
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.NoteCollectionRequest
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.response.HomeFollowResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startAllCommentActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.HomeFollowArticleAdapter
import kotlinx.android.synthetic.main.fragment_follow.*

import rx.Subscriber

/**
 *  描述：关注
 */
class FollowFragment:BaseFragment(),OnRefreshListener,BaseQuickAdapter.OnItemChildClickListener,OnLoadMoreListener{


    /**
     * Stays null until the first successful page. After that it is reused, and only its item list
     * changes.
     */
    var adapter: HomeFollowArticleAdapter? = null

    private val PAGE_SIZE: Int = 10

    /**
     * The 1-based number of the page last requested. Refresh resets it to 1, load-more raises it,
     * and a failed load-more lowers it back.
     */
    private var currentPage: Int = 1


    override fun initLayout(): Int {
        return R.layout.fragment_follow
    }

    override fun initView(view: View?) {
        // A single vertical column, unlike the staggered grid used by the discover feed.
        rv_follow_article.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        // The first load runs as a refresh of page 1, so it goes through the same replace path.
        getHomeFollowData(true,currentPage)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage=1
        getHomeFollowData(true,currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // Advanced before the request, so the totalPage check matches the page being loaded. A
        // failed load steps it back.
        currentPage++
        getHomeFollowData(false,currentPage)
    }

    /**
     * 点击item子项
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        when(view?.id){
                // Despite its id, this view toggles the note's like state.
                R.id.ll_follow->{//喜欢
                    noteLike(position)
                }
                R.id.ll_collection->{//收藏
                    // Toggles whether the note is collected.
                    noteCollection(position)
                }

            // The "see all comments" row opens the comment screen.
            R.id.rl_see_all_comment->{
                // The adapter holds HomeFollowResponse items, so the tapped row's note supplies
                // the comment data.
                var data:HomeFollowResponse = adapter.getData().get(position) as HomeFollowResponse
                // The aid of the first comment identifies the note. A null comment list passes a
                // null aid. The last argument is the note's comment count.
                startAllCommentActivity(activity,data.comment?.get(0)?.aid,data.commentsNumber)
            }
        }
    }

    /**
     * 请求关注的数据
     */
    private fun getHomeFollowData(isFromRefresh:Boolean,currentPage:Int){
        // The page number passed in shadows the field, so the request uses the argument.
        val request: BasePageRequest = BasePageRequest(currentPage, PAGE_SIZE)
        RetrofitManager.getHomeFollowList(baseActivity, request, object : Subscriber<BasePageResponse<HomeFollowResponse>>() {
            override fun onNext(t: BasePageResponse<HomeFollowResponse>?) {
                // Refresh stops on any response. Load-more stops when a "0" response is appended,
                // or on a non-"0" code.
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Non-"0" codes leave the list as it was; a failed load-more steps the page back
                // so that the next pull asks for it again.
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    // The qualified name reaches the field, because the parameter currentPage
                    // shadows it.
                    this@FollowFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failure is logged and leaves the list unchanged. Refresh only stops its
                // indicator, while load-more steps the page back and reports failure so the next
                // pull retries the same page.
                LogUtil.i("getHomeFollowList:" + e?.message)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@FollowFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

        })
    }

    /**
     * 处理关注数据
     */
    private fun handleData(response: BasePageResponse<HomeFollowResponse>,isFromRefresh: Boolean) {
        // A success code with no data throws, and nothing is displayed.
        if (response.data == null) {
            throw  NullPointerException()
        }
        // Compares the field, already advanced to the page just loaded. For example, with
        // totalPage 2, loading page 2 makes them equal, so the footer switches to no more data and
        // further load-more stops.
        if (currentPage >= response.data!!.totalPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }

        // The first successful page builds the adapter from the result and registers only the
        // child-click listener.
        if(adapter==null){
            adapter=HomeFollowArticleAdapter(baseActivity,response.data?.result)
            adapter?.onItemChildClickListener=this
            rv_follow_article.adapter=adapter
        }else if(isFromRefresh){
            // A refresh replaces every item and scrolls to the top. A null result list throws.
            adapter?.replaceData(response.data?.result ?: throw  NullPointerException())
            rv_follow_article?.scrollToPosition(0)
        }else{
            // A load-more appends the new notes and then ends the load-more indicator as a
            // success.
            adapter?.addData(response.data?.result ?: throw  NullPointerException())
            srl_content.finishLoadMore()
        }

    }

    /**
     * 笔记点赞取消点赞
     */
    private fun noteLike(position: Int) {
        // The note counts as liked only when isLike is "1". Null or any other value means not
        // liked, and the request asks for the opposite.
        val isNoteLike: Boolean = TextUtils.equals("1", adapter?.data?.get(position)?.isLike)
        var request: NoteLikeRequest = NoteLikeRequest(adapter?.data?.get(position)?.id, if (isNoteLike) "0" else "1")
        RetrofitManager.noteLike(baseActivity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Changed only after the server confirms. For example, isLike "0" with
                    // likeNumber 7 sends "1" and becomes "1" with 8.
                    adapter?.data?.get(position)?.isLike = if (isNoteLike) "0" else "1"
                    adapter?.data?.get(position)?.likeNumber = if (isNoteLike) {
                        adapter?.data?.get(position)?.likeNumber!! - 1
                    } else {
                        adapter?.data?.get(position)?.likeNumber!! + 1
                    }

                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failed like toggle is only logged, and the item keeps its previous state.
                LogUtil.i("noteLike:" + e?.message)
            }
        })
    }

    /**
     * 笔记收藏取消收藏
     */
    private fun noteCollection(position: Int) {
        // The note counts as collected only when isCollection is "1". The request sends "0" to
        // remove it or "1" to add it.
        val isNoteCollection: Boolean = TextUtils.equals("1", adapter?.data?.get(position)?.isCollection)
        var request: NoteCollectionRequest = NoteCollectionRequest(adapter?.data?.get(position)?.id, if (isNoteCollection) "0" else "1")
        RetrofitManager.noteCollection(baseActivity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Changed only after the server confirms. For example, isCollection "1" with
                    // collectionNumber 3 becomes "0" with 2.
                    adapter?.data?.get(position)?.isCollection = if (isNoteCollection) "0" else "1"
                    adapter?.data?.get(position)?.collectionNumber = if (isNoteCollection) {
                        adapter?.data?.get(position)?.collectionNumber!! - 1
                    } else {
                        adapter?.data?.get(position)?.collectionNumber!! + 1
                    }

                    // The whole list is redrawn so the changed counter and icon show up.
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // A failed collection toggle is only logged, and the item is left unchanged.
                LogUtil.i("noteCollection:" + e?.message)
            }
        })
    }
}
