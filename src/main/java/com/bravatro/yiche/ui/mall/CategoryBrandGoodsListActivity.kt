/*
 * Shows a two-column grid of goods for one category id taken from the launching intent, sorted by
 * whichever tab the user picks. The first load, every tab tap and every pull-to-refresh reset to
 * page 1 and replace the list, while load-more advances the page and appends to it. Every request
 * goes through getCategotyGoodsList. Its subscriber stops the refresh layout, steps the page back
 * on failure and passes successful pages to handleData. handleData builds the adapter once and
 * then replaces or appends its data. currentSort and currentPage are read when the request is
 * built, so they must be set before the call.
 */
package com.bravatro.yiche.ui.mall

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.bean.enums.GoodsSortTypeEnum
import com.bravatro.yiche.bean.request.CategoryGoodsListRequest
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mall.adapter.RecommendGoodsAdapter

import kotlinx.android.synthetic.main.activity_category_brand_goods_list.*

import org.jetbrains.anko.startActivity

import rx.Subscriber

class CategoryBrandGoodsListActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private var goodsAdapter: RecommendGoodsAdapter? = null
    private var currentPage = 1
    private val PAGE_SIZE: Int = 10
    /**
     * cid.toInt() runs when each request is built, so a non-numeric value here throws
     * NumberFormatException at that point.
     */
    private val cid: String by lazy {
        (intent.extras.getString("key_cid"))
    }
    /**
     * The request sends 0 when this is true and 1 otherwise.
     */
    private val isFromChild: Boolean by lazy {
        (intent.extras.getBoolean("key_is_from_child"))
    }
    private val pageTitle: String by lazy {
        (intent.extras.getString("key_title"))
    }
    private var currentSort = GoodsSortTypeEnum.MULTIPLE
    /**
     * A view's position in this list is compared with currentSort.tabIndex to choose the
     * highlighted tab, so this order must match the enum's tabIndex values.
     */
    private val tabTitles: ArrayList<TextView> by lazy {
        arrayListOf(tv_multiple, tv_sale, tv_new, tv_price)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_category_brand_goods_list
    }

    override fun initView() {
        setThemeTitle(pageTitle)
        rv_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun initListener() {
        tv_multiple.setOnClickListener(this)
        tv_sale.setOnClickListener(this)
        tv_new.setOnClickListener(this)
        // The price tab listens on its container rather than a text view, so its click arrives
        // with the id R.id.ll_price.
        ll_price.setOnClickListener(this)
        srl_content.setOnLoadMoreListener(this)
        srl_content.setOnRefreshListener(this)
    }

    override fun initData() {
        getCategotyGoodsList(true, currentPage)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(context, "goods_list", "title")
    }

    /**
     * The when has no else branch. A click with any other id keeps currentSort, but the tabs are
     * still recoloured and page 1 still reloads.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_multiple -> {
                currentSort = GoodsSortTypeEnum.MULTIPLE
                iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_sale -> {
                currentSort = GoodsSortTypeEnum.SALE
                iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.tv_new -> {
                currentSort = GoodsSortTypeEnum.NEW
                iv_price_sort_type.setImageResource(R.mipmap.ic_price_normal)
            }
            R.id.ll_price -> {
                // the price tab toggles between ascending and descending order
                if (currentSort == GoodsSortTypeEnum.PRICE_ASC) {
                    currentSort = GoodsSortTypeEnum.PRICE_DESC
                    iv_price_sort_type.setImageResource(R.mipmap.ic_price_desc)
                } else {
                    currentSort = GoodsSortTypeEnum.PRICE_ASC
                    iv_price_sort_type.setImageResource(R.mipmap.ic_price_asc)
                }

            }
        }
        // For example, a tabIndex of 1 turns tv_sale dark and the other three tabs gray.
        tabTitles.forEachIndexed { index, textView ->
            textView.setTextColor(getColorFromBase(this, if (currentSort.tabIndex == index) R.color.black_333333 else R.color.gray_999999))
        }
        // The page is reset before the request so that a new sort always starts from page 1 and
        // replaces the list.
        currentPage = 1
        getCategotyGoodsList(true, currentPage)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        currentPage = 1
        getCategotyGoodsList(true, currentPage)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        // The page is advanced before the request (a failed load steps it back), so handleData
        // sees the page being loaded.
        currentPage++
        getCategotyGoodsList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the adapter's current data. If the adapter is null, the extra
        // carries a null id.
        startActivity<GoodsInfoActivity>("key_goods_id" to goodsAdapter?.data?.get(position)?.id)
    }

    /**
     * The currentPage parameter shadows the field, so the subscriber reaches the field through
     * this@ when it steps back.
     */
    private fun getCategotyGoodsList(isFromRefresh: Boolean, currentPage: Int) {
        RetrofitManager.getCategotyGoodsList(activity, CategoryGoodsListRequest(
                currentSort.type,
                if (isFromChild) 0 else 1,
                cid.toInt(),
                currentPage,
                PAGE_SIZE
        ), object : Subscriber<BasePageResponse<HomeMallResponse.Goods>>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getCategotyGoodsList:${e?.message}")
                // The loading overlay is dismissed on failure here and on every response in
                // onNext.
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    // Passing false reports the load-more as failed to the refresh layout; the page
                    // steps back so that the next pull asks for it again.
                    this@CategoryBrandGoodsListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            override fun onNext(t: BasePageResponse<HomeMallResponse.Goods>?) {
                loadFinish(fl_loading)
                // The refresh is finished before the code is checked, so the spinner stops even
                // when the code is not a success. In that case the list stays as it was.
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Any other code fails a load-more as a network error does.
                if (t?.code == Constants.CODE_SUCCESS) {
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@CategoryBrandGoodsListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<HomeMallResponse.Goods>, isFromRefresh: Boolean) {
        // currentPage already holds the page just loaded. With totalPage 3, loading page 3 gives 3
        // <= 3 and marks the end. A null data field throws here.
        if (response.data!!.totalPage <= currentPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }

        // The first successful response creates the adapter whether it came from a refresh or a
        // load-more, and the click listener is attached only then.
        if (goodsAdapter == null) {
            goodsAdapter = RecommendGoodsAdapter(activity, response.data?.result)
            goodsAdapter?.onItemClickListener = this
            rv_goods.adapter = goodsAdapter
        } else if (isFromRefresh) {
            // A null result becomes an empty list, so the grid is cleared.
            goodsAdapter?.replaceData(response.data?.result ?: listOf())
            rv_goods.scrollToPosition(0)
        } else {
            goodsAdapter?.addData(response.data?.result ?: listOf())
            // Only the append branch finishes the load-more here. A refresh was already finished
            // in onNext.
            srl_content.finishLoadMore()
        }
    }
}
