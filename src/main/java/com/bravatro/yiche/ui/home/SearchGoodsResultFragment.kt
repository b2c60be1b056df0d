/*
 * Shows a two-column grid of goods that match the keywords held by the hosting
 * SearchResultActivity, fetched PAGE_SIZE items at a time and sorted by four tabs. The first data
 * load and every tab tap reset currentPage to 1 and call getGoodsSearchList as a refresh, while a
 * load-more pull increments currentPage and asks for the next page. Successful responses go
 * through handleData, which creates the adapter on the first success, then replaces the list on a
 * refresh or appends on a load-more. currentPage and currentSort are shared by all these paths,
 * and a failed load-more decrements currentPage so that page is asked for again.
 */
package com.bravatro.yiche.ui.home

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.bean.enums.GoodsSortTypeEnum
import com.bravatro.yiche.bean.request.SearchGoodsRequest
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mall.GoodsInfoActivity
import com.bravatro.yiche.ui.mall.adapter.RecommendGoodsAdapter

import kotlinx.android.synthetic.main.fragment_search_goods_result.view.*

import org.jetbrains.anko.support.v4.startActivity

import rx.Subscriber

//商品搜索结果页
class SearchGoodsResultFragment : BaseFragment(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener {
    private var goodsAdapter: RecommendGoodsAdapter? = null
    private var currentPage = 1
    private val PAGE_SIZE = 10
    private var currentSort = GoodsSortTypeEnum.MULTIPLE

    /**
     * Lazy so the view lookups run only after mContextView exists, on the first tab tap; the list
     * order must match each GoodsSortTypeEnum's tabIndex for the highlight loop in onClick.
     */
    private val tabTitles: ArrayList<TextView> by lazy { arrayListOf<TextView>(mContextView.tv_multiple, mContextView.tv_sale, mContextView.tv_new, mContextView.tv_price) }

    override fun initLayout(): Int = R.layout.fragment_search_goods_result

    override fun initView(view: View?) {
        mContextView.rv_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initListener() {
        mContextView.tv_multiple.setOnClickListener(this)
        mContextView.tv_sale.setOnClickListener(this)
        mContextView.tv_new.setOnClickListener(this)
        mContextView.ll_price.setOnClickListener(this)
        mContextView.srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        currentPage = 1
        getGoodsSearchList(true, currentPage)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_multiple -> {
                currentSort = GoodsSortTypeEnum.MULTIPLE
                mContextView.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_sale -> {
                currentSort = GoodsSortTypeEnum.SALE
                mContextView.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_new -> {
                currentSort = GoodsSortTypeEnum.NEW
                mContextView.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            // From any other sort the price control starts with ascending, then each further tap
            // flips between descending and ascending and swaps the arrow icon; the other three
            // tabs reset the icon to its neutral image.
            R.id.ll_price -> {
                if (currentSort == GoodsSortTypeEnum.PRICE_ASC) {
                    currentSort = GoodsSortTypeEnum.PRICE_DESC
                    mContextView.iv_price_sort_type.setImageResource(R.mipmap.ic_price_desc)
                } else {
                    currentSort = GoodsSortTypeEnum.PRICE_ASC
                    mContextView.iv_price_sort_type.setImageResource(R.mipmap.ic_price_asc)
                }
            }
            else -> {}
        }
        // Draws the TextView whose position equals currentSort.tabIndex dark and the rest gray;
        // for example, after a tap on tv_sale only the entry at SALE's tabIndex is dark.
        tabTitles.forEachIndexed { index, textView -> textView.setTextColor(getColorFromBase(if (currentSort.tabIndex == index) R.color.black_333333 else R.color.gray_999999)) }
        // Every tap, even one on the tab that is already selected, restarts from page 1 as a
        // refresh.
        currentPage = 1
        getGoodsSearchList(true, currentPage)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        // A failed load steps the page back, so the next pull asks for it again.
        currentPage++
        getGoodsSearchList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Opens GoodsInfoActivity with the tapped item's id under "key_goods_id"; the !! throws if
        // the adapter, its list or the id is null.
        startActivity<GoodsInfoActivity>("key_goods_id" to goodsAdapter?.dataList?.get(position)?.id!!)
    }

    private fun getGoodsSearchList(isFromRefresh: Boolean, currentPage: Int) {
        // The host must be a SearchResultActivity, or this cast throws. currentSort is read when
        // the request is built, so a sort change while a request is in flight only affects the
        // next request.
        val request = SearchGoodsRequest((baseActivity as SearchResultActivity).searchKeywords, currentSort.type, currentPage, PAGE_SIZE)
        RetrofitManager.getGoodsSearchList(baseActivity, request, object : Subscriber<BasePageResponse<HomeMallResponse.Goods>>() {
            override fun onNext(t: BasePageResponse<HomeMallResponse.Goods>?) {
                loadFinish(mContextView.fl_loading)
                if (isFromRefresh) mContextView.srl_content.finishRefresh()
                // Only code "0" is treated as success; other responses leave the list unchanged
                // and end a load-more, stepping its page back.
                if (t == null || t.code != Constants.CODE_SUCCESS) {
                    if (!isFromRefresh) {
                        this@SearchGoodsResultFragment.currentPage--
                        mContextView.srl_content.finishLoadMore(false)
                    }
                    return
                }
                handleData(t, isFromRefresh)
            }

            override fun onCompleted() {}

            // Clears the loading view as onNext does; a refresh only stops its indicator, while a
            // load-more rolls currentPage back and ends as failed.
            override fun onError(e: Throwable?) {
                LogUtil.i("getGoodsSearchList:" + e?.message)
                loadFinish(mContextView.fl_loading)
                if (isFromRefresh) mContextView.srl_content.finishRefresh() else {
                    this@SearchGoodsResultFragment.currentPage--
                    mContextView.srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<HomeMallResponse.Goods>, isFromRefresh: Boolean) {
        // Compares against the field currentPage, not the page that was sent; for example,
        // totalPage 3 with currentPage 3 shows the no-more-data state.
        if (response.data != null && response.data?.totalPage!! <= currentPage) {
            mContextView.srl_content.finishLoadMoreWithNoMoreData()
        }

        // The first successful response builds the adapter whether it came from a refresh or a
        // load-more, and the empty layout is set only then; later refreshes replace the list and
        // scroll to the top, and later load-mores append and end the load as successful.
        if (goodsAdapter == null) {
            goodsAdapter = RecommendGoodsAdapter(baseActivity, response.data?.result)
            goodsAdapter?.setEmptyView(R.layout.include_empty_goods_search, mContextView.rv_goods)
            goodsAdapter?.onItemClickListener = this
            mContextView.rv_goods.adapter = goodsAdapter
        } else if (isFromRefresh) {
            goodsAdapter?.replaceData(response.data?.result!!)
            mContextView.rv_goods.scrollToPosition(0)
        } else {
            goodsAdapter?.addData(response.data?.result!!)
            mContextView.srl_content.finishLoadMore()
        }
    }
}
