/*
 * Shows a two-column staggered feed of notes, fetched from the server ten per page. The first load
 * and each pull-to-refresh request page 1 and replace the list. Each load-more first advances
 * currentPage and then appends the next page. Both paths go through getHomeFindData, whose
 * subscriber stops the refresh layout's indicators and passes only successful pages to handleData.
 * handleData builds the adapter on the first result and then replaces or appends items, as the
 * flag passed down from the caller chooses. Tapping a card opens the note's detail screen, and
 * tapping its like area toggles the like on the server and then in the list.
 */
package com.bravatro.yiche.ui.home

import android.support.v7.widget.StaggeredGridLayoutManager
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
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startNoteDetailActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.HomeFindArticleAdapter
import kotlinx.android.synthetic.main.fragment_find.*

import rx.Subscriber

/**
 *  描述：发现
 */
class FindFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays null until the first successful page, when handleData creates it. After that,
     * handleData only replaces or appends its items.
     */
    var adapter: HomeFindArticleAdapter? = null

    private val PAGE_SIZE: Int = 10

    /**
     * The 1-based number of the page most recently requested. Refresh resets it to 1, load-more
     * raises it, and a failed load-more lowers it again.
     */
    private var currentPage: Int = 1

    override fun initLayout(): Int {
        return R.layout.fragment_find
    }

    override fun initView(view: View?) {
        // Two columns flowing vertically, so cards of different heights pack together.
        rv_find_article.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initData() {
        getHomeFindData(true, currentPage)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getHomeFindData(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // Advanced before the request, so handleData sees the page being loaded. A failed load
        // steps it back.
        currentPage++
        getHomeFindData(false, currentPage)
    }

    /**
     * 点击item
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter holds HomeFindResponse items, so the item at the tapped position gives the
        // note id passed to the detail screen.
        var data: HomeFindResponse = adapter?.getData()?.get(position) as HomeFindResponse

        startNoteDetailActivity(activity, data.id)
    }

    /**
     * 点击子项
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the like area reacts. Clicks on any other child view are ignored.
        when (view?.id) {
            R.id.ll_like -> {
                noteLike(position)
            }
        }
    }




    /**
     * 获取发现列表
     */
    private fun getHomeFindData(isFromRefresh: Boolean, currentPage: Int) {
        // Uses the page number passed in, which shadows the field of the same name.
        val request: BasePageRequest = BasePageRequest(currentPage, PAGE_SIZE)
        RetrofitManager.getHomeFindList(baseActivity, request, object : Subscriber<BasePageResponse<HomeFindResponse>>() {
            override fun onNext(t: BasePageResponse<HomeFindResponse>?) {
                // The refresh indicator stops on every response, even a non-"0" code. The
                // load-more indicator stops in handleData's append branch, or on a non-"0" code.
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Only code "0" counts as success. Any other code leaves the list unchanged, and a
                // failed load-more steps the page back so that the next pull asks for it again.
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    // The qualified name is needed because the parameter currentPage shadows the
                    // field.
                    this@FindFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                // On a network or parse failure the list is left untouched. A refresh just stops
                // its indicator, and a load-more also steps the page back and reports failure.
                LogUtil.i("getHomeFindList:" + e?.message)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@FindFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

        })
    }

    /**
     * 处理数据
     */
    private fun handleData(response: BasePageResponse<HomeFindResponse>, isFromRefresh: Boolean) {
        // A success code with no data throws, so nothing is shown for that response.
        if (response.data == null) {
            throw  NullPointerException()
        }
        // Reads the field, which already holds the page just loaded. For example, with totalPage
        // 3, loading page 3 leaves currentPage at 3, so the footer shows no more data and
        // load-more stops. A refresh whose totalPage is 1 does the same.
        if (currentPage >= response.data!!.totalPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // On the first successful page the adapter is built straight from the result and wired for
        // both item and child clicks.
        if (adapter == null) {
            adapter = HomeFindArticleAdapter(baseActivity, response.data?.result)
            adapter?.onItemClickListener = this
            adapter?.onItemChildClickListener = this
            rv_find_article.adapter = adapter
        } else if (isFromRefresh) {
            // A refresh replaces every item and scrolls back to the top. A null result list
            // throws.
            adapter?.replaceData(response.data?.result ?: throw  NullPointerException())
            rv_find_article.scrollToPosition(0)
        } else {
            // A load-more appends the new notes, then ends the load-more indicator as a success.
            adapter?.addData(response.data?.result ?: throw  NullPointerException())
            srl_content.finishLoadMore()
        }
    }

    /**
     * 笔记点赞取消点赞
     */
    private fun noteLike(position: Int) {
        // "1" means liked, and any other value, null included, counts as not liked. The request
        // asks the server for the opposite state.
        val isNoteLike: Boolean = TextUtils.equals("1", adapter?.data?.get(position)?.isLike)
        var request: NoteLikeRequest = NoteLikeRequest(adapter?.data?.get(position)?.id, if (isNoteLike) "0" else "1")
        RetrofitManager.noteLike(baseActivity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t?.code == Constants.CODE_SUCCESS) {
                    // The item changes only after the server confirms. For example, isLike "1"
                    // with likeNumber 5 sends "0" and becomes "0" with 4.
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
                // A failed toggle is only logged, and the item keeps its old state.
                LogUtil.i("noteLike:" + e?.message)
            }
        })
    }

}
