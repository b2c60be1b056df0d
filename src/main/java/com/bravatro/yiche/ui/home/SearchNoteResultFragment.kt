/*
 * Shows the notes found for the keywords held by the hosting SearchResultActivity in a two-column
 * staggered grid, ten per page. initData and sort both go back to page one and request with
 * isFromRefresh true, while onLoadMore moves to the next page and requests with false. Each reply
 * is passed by the subscriber to handleData, which builds the adapter on the first success and
 * afterwards replaces or appends items. currentPage and currentSort are shared by all requests, so
 * a sort change affects every later page. Tapping a note opens its detail page, and tapping its
 * like area changes the like state on the server and then in the list.
 */
package com.bravatro.yiche.ui.home

import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.enums.NoteSortTypeEnum
import com.bravatro.yiche.bean.request.NoteLikeRequest
import com.bravatro.yiche.bean.request.SearchNoteRequest
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.common.startNoteDetailActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.home.adapter.HomeFindArticleAdapter

import kotlinx.android.synthetic.main.fragment_search_note_result.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber

/*
 * 获取搜索结果（笔记列表）
 *
 * */
class SearchNoteResultFragment : BaseFragment(),
        OnLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Pages count from 1, and a failed load-more steps this back.
     */
    private var currentPage = 1
    private val PAGE_SIZE = 10
    /**
     * Sent as its type value in every request and changed only by sort.
     */
    private var currentSort = NoteSortTypeEnum.MULTIPLE
    /**
     * Stays null until the first successful reply, and handleData uses that to choose between
     * creating and updating the adapter.
     */
    var adapter: HomeFindArticleAdapter? = null

    override fun initLayout(): Int {
        return R.layout.fragment_search_note_result
    }

    override fun initView(view: View?) {
        rv_article.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initData() {
        currentPage=1
        //搜索笔记
        getArticleSearchList(true, currentPage)
    }

    override fun initListener() {
        tv_multiple.onClick {
            //综合排序
            sort(NoteSortTypeEnum.MULTIPLE)
        }
        tv_hot.onClick {
            //最热排序
            sort(NoteSortTypeEnum.HOT)
        }
        srl_content.setOnLoadMoreListener(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        //加载更多时，页数加1再请求数据，并对adapter数据源进行添加新数据操作
        // A failed load steps the page back.
        currentPage++
        getArticleSearchList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //Item Click
        var item = adapter?.data?.get(position) as HomeFindResponse
        //笔记详情跳转
        startNoteDetailActivity(baseActivity, item.id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.ll_like -> {
                //点赞处理
                noteLike(position)
            }
        }
    }

    //笔记排序
    private fun sort(sort: NoteSortTypeEnum) {
        // Only one tab is dark: MULTIPLE darkens tv_multiple, and any other value darkens tv_hot.
        tv_multiple.setTextColor(getColorFromBase(if (sort == NoteSortTypeEnum.MULTIPLE) R.color.black_333333 else R.color.gray_999999))
        tv_hot.setTextColor(getColorFromBase(if (sort == NoteSortTypeEnum.MULTIPLE) R.color.gray_999999 else R.color.black_333333))
        currentSort = sort
        // Going back to page 1 with a refresh request makes the newly sorted first page replace
        // the list instead of being appended.
        currentPage = 1
        getArticleSearchList(true, currentPage)
    }

    //获取搜索结果列表
    private fun getArticleSearchList(isFromRefresh: Boolean, currentPage: Int) {
        //获取文章搜索列表
        var keywords = (baseActivity as SearchResultActivity).searchKeywords
        // The keywords are read again on each request, so a load-more uses the activity's current
        // keywords.
        var request = SearchNoteRequest(keywords, currentSort.type, currentPage, PAGE_SIZE)
        RetrofitManager.getArticleSearchList(baseActivity, request, object : Subscriber<BasePageResponse<HomeFindResponse>>() {
            override fun onNext(t: BasePageResponse<HomeFindResponse>?) {
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Only a code of "0" changes the list. The loading view and the refresh spinner
                // are closed whatever the code; another code ends a load-more and steps the page back.
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    // The parameter currentPage hides the field, so the qualified name is needed
                    // to step back the field; a failure on page 3 sets it to 2, and the next
                    // load-more asks for 3 again.
                    this@SearchNoteResultFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getArticleSearchList:${e?.message}")
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@SearchNoteResultFragment.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<HomeFindResponse>, isFromRefresh: Boolean) {
        // For example, totalPage 3 with currentPage 3 shows the no-more-data footer, and so does
        // totalPage 0.
        if (response.data != null && response.data!!.totalPage <= currentPage) {
            //总页数不大于当前页数时，说明没有更多笔记数据了
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // A missing totalNum shows as "0篇笔记".
        tv_note_count.text = "${response.data?.totalNum ?: "0"}篇笔记"
        if (adapter == null) {
            //笔记adapter初始化
            adapter = HomeFindArticleAdapter(baseActivity, response.data?.result)
            // The empty view appears when the first page has no results.
            adapter?.setEmptyView(R.layout.include_empty_note_search, rv_article)
            adapter?.onItemClickListener = this
            adapter?.onItemChildClickListener = this
            rv_article.adapter = adapter
        } else {
            //更新adapter
            if (isFromRefresh) {
                //刷新
                adapter?.replaceData(response.data?.result!!)
                // Scrolling back to the top keeps the first item of the new list in view.
                rv_article.scrollToPosition(0)
            } else {
                //加载更多
                adapter?.addData(response.data?.result!!)
                // Only a load-more closes the footer here, because a refresh spinner was already
                // finished in onNext.
                srl_content.finishLoadMore()
            }
        }
    }

    //笔记点赞事件处理
    private fun noteLike(position: Int) {
        //0：取消点赞 1：点赞
        var isNoteLike = TextUtils.equals("1", adapter?.data?.get(position)?.isLike)
        // A note liked as "1" sends "0" to cancel, and any other state sends "1".
        var request = NoteLikeRequest(adapter?.data?.get(position)?.id, if (isNoteLike) "0" else "1")
        RetrofitManager.noteLike(baseActivity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    // The item is only changed after the server succeeds; for example, isLike "1"
                    // with likeNumber 5 becomes "0" and 4.
                    adapter?.data?.get(position)?.apply {
                        isLike = if (isNoteLike) "0" else "1"
                        likeNumber = if (isNoteLike) {
                            --likeNumber
                        } else {
                            ++likeNumber
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                // A failure is only logged, and the item stays as it was.
                LogUtil.i("noteLike:${e?.message}")
            }
        })
    }
}
