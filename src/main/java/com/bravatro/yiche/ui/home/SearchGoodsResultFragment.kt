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
     * Lazy, because the fragment's view exists only after the layout has been inflated.
     */
    private val tabTitles: ArrayList<TextView> by lazy { arrayListOf<TextView>(view.tv_multiple, view.tv_sale, view.tv_new, view.tv_price) }

    override fun initLayout(): Int = R.layout.fragment_search_goods_result

    override fun initView(view: View?) {
        getView().rv_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initListener() {
        view.tv_multiple.setOnClickListener(this)
        view.tv_sale.setOnClickListener(this)
        view.tv_new.setOnClickListener(this)
        view.ll_price.setOnClickListener(this)
        view.srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        currentPage = 1
        getCategotyGoodsList(true, currentPage)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_multiple -> {
                currentSort = GoodsSortTypeEnum.MULTIPLE
                view.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_sale -> {
                currentSort = GoodsSortTypeEnum.SALE
                view.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_new -> {
                currentSort = GoodsSortTypeEnum.NEW
                view.iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.ll_price -> {
                // Tapping the price tab from any other sort gives ascending; each further tap
                // flips between ascending and descending.
                if (currentSort == GoodsSortTypeEnum.PRICE_ASC) {
                    currentSort = GoodsSortTypeEnum.PRICE_DESC
                    view.iv_price_sort_type.setImageResource(R.mipmap.ic_price_desc)
                } else {
                    currentSort = GoodsSortTypeEnum.PRICE_ASC
                    view.iv_price_sort_type.setImageResource(R.mipmap.ic_price_asc)
                }
            }
            else -> {}
        }
        // Highlights the tab whose position in tabTitles equals currentSort.tabIndex, so the list
        // order must match the tabIndex values.
        tabTitles.forEachIndexed { index, textView -> textView.setTextColor(getColorFromBase(if (currentSort.tabIndex == index) R.color.black_333333 else R.color.gray_999999)) }
        // Any tab change restarts from page 1 so results follow the new sort.
        currentPage = 1
        getCategotyGoodsList(true, currentPage)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        currentPage++
        getCategotyGoodsList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        startActivity<GoodsInfoActivity>("key_goods_id" to goodsAdapter?.getData_2()?.get(position)?.id!!)
    }

    private fun getCategotyGoodsList(isFromRefresh: Boolean, currentPage: Int) {
        // The host activity must be a SearchResultActivity, since the search keywords are read
        // from it.
        val request = SearchGoodsRequest((getActivity_2() as SearchResultActivity).searchKeywords, currentSort.type, currentPage, PAGE_SIZE)
        RetrofitManager.getGoodsSearchList(getActivity_2(), request, object : Subscriber<BasePageResponse<HomeMallResponse.Goods>>() {
            override fun onNext(t: BasePageResponse<HomeMallResponse.Goods>?) {
                loadFinish(view.fl_loading)
                // The refresh indicator stops before the response code is checked, so it also
                // stops when the response is rejected.
                if (isFromRefresh) view.srl_content.finishRefresh()
                // Only code "0" is treated as success; other responses leave the list unchanged.
                if (t == null || t.code != "0") return
                handleData(t, isFromRefresh)
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtil.i("getGoodsSearchList:" + e?.message)
                loadFinish(view.fl_loading)
                if (isFromRefresh) view.srl_content.finishRefresh() else view.srl_content.finishLoadMore(false)
            }
        })
    }

    private fun handleData(response: BasePageResponse<HomeMallResponse.Goods>, isFromRefresh: Boolean) {
        // Compares against the currentPage field, so reaching the last page (e.g. totalPage 3 with
        // currentPage 3) stops further load-more requests.
        if (response.data != null && response.data?.totalPage!! <= currentPage) {
            view.srl_content.finishLoadMoreWithNoMoreData()
        }

        // The first accepted response builds the adapter, whether or not it came from a refresh;
        // an empty result shows the empty search layout.
        if (goodsAdapter == null) {
            goodsAdapter = RecommendGoodsAdapter(getActivity_2(), response.data?.result)
            goodsAdapter?.setEmptyView(R.layout.include_empty_goods_search, view.rv_goods)
            goodsAdapter?.onItemClickListener = this
            view.rv_goods.adapter = goodsAdapter
        } else if (isFromRefresh) {
            goodsAdapter?.replaceData(response.data?.result!!)
            // Replaced results start at the top rather than at the previous scroll position.
            view.rv_goods.scrollToPosition(0)
        } else {
            goodsAdapter?.addData(response.data?.result!!)
            view.srl_content.finishLoadMore()
        }
    }
}
