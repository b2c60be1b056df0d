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
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.bravatro.yiche.ui.mine.adapter.WishListAdapter

import kotlinx.android.synthetic.main.activity_wish_list.*

import org.jetbrains.anko.startActivity

import rx.Subscriber

/**
 * 心愿单列表页
 */
class WishListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Created on the first successful response and reused after that.
     */
    private var adapter: WishListAdapter? = null
    /**
     * Pages are 1-based. A refresh resets this to 1, and load-more increments it before the
     * request (a failed load-more steps it back).
     */
    private var currentPage = 1
    private val PAGE_SIZE = 20

    override fun getLayoutId() = R.layout.activity_wish_list

    override fun initView() {
        setThemeTitle("心愿单")
        rv_wish.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        // The first load goes through the refresh path.
        getGoodsCollectionList(true, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getGoodsCollectionList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        currentPage++
        getGoodsCollectionList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Assumes the adapter holds HomeMallResponse.Goods items.
        val data = adapter?.data?.get(position) as HomeMallResponse.Goods
        startActivity<GoodsInfoActivity>("key_goods_id" to data.id)
    }

    private fun getGoodsCollectionList(isFromRefresh: Boolean, currentPage: Int) {
        val request = BasePageRequest(page = currentPage, pageSize = PAGE_SIZE)
        RetrofitManager.getGoodsCollectionList(activity, request, object : Subscriber<BasePageResponse<HomeMallResponse.Goods>>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getGoodsCollectionList:" + e?.message)
                // The loading overlay and the refresh indicator are cleared on both error and
                // success; a failed load-more ends its indicator too.
                loadFinish(fl_loading)
                if (isFromRefresh) srl_content.finishRefresh() else {
                    this@WishListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onNext(t: BasePageResponse<HomeMallResponse.Goods>?) {
                loadFinish(fl_loading)
                if (isFromRefresh) srl_content.finishRefresh()
                // Only code "0" updates the list. Other codes leave it unchanged, and a failed
                // load-more steps the page back so that the next pull asks for it again.
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@WishListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<HomeMallResponse.Goods>?, isFromRefresh: Boolean) {
        // Compares against the field currentPage. With totalPage 3 and page 3 loaded, load-more is
        // disabled.
        if (response!!.data!!.totalPage <= currentPage) srl_content.finishLoadMoreWithNoMoreData()

        // The first response builds the adapter whichever path requested it, and ends the
        // load-more indicator if that path was load-more.
        if (adapter == null) {
            adapter = WishListAdapter(activity, response.data?.result)
            adapter?.setOnItemClickListener(this)
            adapter?.setEmptyView(R.layout.include_empty_wish, rv_wish)
            rv_wish.adapter = adapter
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            if (isFromRefresh) {
                // A refresh replaces the list and scrolls to the top. Load-more appends and ends
                // its indicator.
                adapter?.replaceData(response.data?.result!!)
                rv_wish?.scrollToPosition(0)
            } else {
                adapter?.addData(response.data?.result!!)
                srl_content.finishLoadMore()
            }
        }
    }
}
