package com.bravatro.yiche.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageRequest
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.bean.response.HomeFindResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startNoteDetailActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mine.adapter.CollectionListAdapter
import kotlinx.android.synthetic.main.activity_collection_list.*

import rx.Subscriber

/**
 * 功能描述：收藏列表页
 */

class CollectionListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private var currentPage: Int = 1
    private val PAGE_SIZE: Int = 20
    private var adapter: CollectionListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_collection_list

    override fun initView() {
        setThemeTitle("收藏")
        rv_collection.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        getArticleCollectionList(true, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getArticleCollectionList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // Advances to the next page before requesting it (a failed load steps it back); a refresh
        // resets it to 1.
        currentPage++
        getArticleCollectionList(false, currentPage)
    }

    /**
     * 在收藏列表中点击收藏item，跳转到收藏相应的详情页
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val findResponse: HomeFindResponse = adapter?.data?.get(position) as HomeFindResponse
        startNoteDetailActivity(activity, findResponse.id)
    }

    /**
     * 获取收藏列表
     */
    private fun getArticleCollectionList(isFromRefresh: Boolean, currentPage: Int) {
        val request = BasePageRequest(currentPage, PAGE_SIZE)
        RetrofitManager.getArticleCollectionList(activity, request, object : Subscriber<BasePageResponse<HomeFindResponse>>() {
            override fun onError(e: Throwable?) {
                LogUtil.i("getArticleCollectionList:" + e?.message)
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@CollectionListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onCompleted() {

            }

            override fun onNext(t: BasePageResponse<HomeFindResponse>?) {
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Only code "0" counts as success; any other code just stops the spinners and
                // leaves the list as it is, and a failed load-more steps the page back so that the
                // next pull asks for it again.
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@CollectionListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

        })
    }

    private fun handleData(response: BasePageResponse<HomeFindResponse>, isFromRefresh: Boolean) {
        // Compares the field currentPage, the page just requested, with totalPage; once it is
        // reached, the footer shows no more data and load-more stops firing. Example: totalPage 3
        // and page 3 loaded, so no fourth request is made.
        if (response.data != null && currentPage >= response.data!!.totalPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // The first successful response builds the adapter with its list and the empty view (and
        // ends the footer's loading state if a load-more brought it); later responses reuse that
        // adapter.
        if (adapter == null) {
            adapter = CollectionListAdapter(activity, response.data?.result)
            adapter?.onItemClickListener = this
            adapter?.setEmptyView(R.layout.include_empty_collection, rv_collection)
            rv_collection.adapter = adapter
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            // A refresh replaces the whole list and returns to the top; a load-more appends and
            // ends the footer's loading state.
            if (isFromRefresh) {
                adapter?.replaceData(response.data?.result!!)
                rv_collection?.scrollToPosition(0)
            } else {
                adapter?.addData(response.data?.result!!)
                srl_content.finishLoadMore()
            }
        }
    }
}
