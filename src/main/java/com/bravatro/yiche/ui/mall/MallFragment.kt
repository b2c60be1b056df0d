/*
 * Shows a mall home screen with a banner, a four-column grid of car categories and a two-column
 * staggered list of recommended goods that pages in more items when pulled up. initData asks for
 * page 1 and onLoadMore asks for the next page, and both go through getHomeMall. Its success path
 * fills the banner, builds the category adapter once and hands the goods to
 * handleRecommendGoodsData. The currentPage field is shared by these steps: it moves forward
 * before a load-more request and back when that request fails. Both adapters send taps to
 * onItemClick, which tells them apart by adapter type.
 */
package com.bravatro.yiche.ui.mall

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseFragment
import com.bravatro.yiche.base.BasePageRequest
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.response.HomeMallResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.common.startCategoryBrandGoodsListActivity
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.ViewPagerUtil
import com.bravatro.yiche.ui.mall.adapter.CarCategoryAdapter
import com.bravatro.yiche.ui.mall.adapter.RecommendGoodsAdapter
import kotlinx.android.synthetic.main.fragment_mall.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import rx.Subscriber

class MallFragment : BaseFragment(), OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private var carCategoryAdapter: CarCategoryAdapter? = null
    private var recommendGoodsAdapter: RecommendGoodsAdapter? = null
    /**
     * Pages are counted from 1 and sent as is in BasePageRequest.
     */
    private var currentPage = 1
    private val PAGE_SIZE = 10
    override fun initLayout(): Int = R.layout.fragment_mall

    override fun initView(view: View?) {
        rv_car_types.isNestedScrollingEnabled = false
        rv_recommend_goods.isNestedScrollingEnabled = false
        rv_car_types.setHasFixedSize(true)
        rv_recommend_goods.setHasFixedSize(true)
        rv_car_types.isFocusable = false
        rv_recommend_goods.isFocusable = false
        rv_recommend_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_car_types.layoutManager = GridLayoutManager(activity, 4)
    }

    override fun initData() {
        // Passing true marks this as the first load, so a failure here leaves currentPage at 1 and
        // does not touch the load-more footer.
        getHomeMall(true, currentPage)
    }

    override fun initListener() {
        ll_more.onClick {
            startActivity<AllCategoryActivity>()
        }
        srl_recommend_goods.setOnLoadMoreListener(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // The counter is advanced before the request (a failed load steps it back), so the
        // last-page check in handleRecommendGoodsData already sees the page being loaded.
        currentPage++
        getHomeMall(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter is CarCategoryAdapter) {
            // The tapped category becomes the receiver, or null if the adapter or its data is
            // missing, so its name and id are passed on as nullable values.
            with(carCategoryAdapter?.data?.get(position)) {
                baseActivity.startCategoryBrandGoodsListActivity(true, this?.name, this?.id)
            }
        } else if (adapter is RecommendGoodsAdapter) {
            val id = recommendGoodsAdapter?.data?.get(position)?.id
            // The non-null assertion throws if the adapter, its data or the item's id is null.
            startActivity<GoodsInfoActivity>("key_goods_id" to id!!)
        }
    }


    private fun getHomeMall(isFromRefresh: Boolean, currentPage: Int) {
        RetrofitManager.getHomeMall(baseActivity, BasePageRequest(currentPage, PAGE_SIZE), object : Subscriber<BaseResponse<HomeMallResponse>>() {
            override fun onNext(t: BaseResponse<HomeMallResponse>?) {
                loadFinish(fl_loading)
                // Only code "0" updates the views; any other code leaves them as they are, and a
                // failed load-more steps the page back so that the next pull asks for it again.
                if (t?.code == Constants.CODE_SUCCESS) {
                    // Each successful response, load-more pages included, resets the banner to the
                    // image URLs of its banner entries.
                    ViewPagerUtil.setData(baseActivity, vp_banner as ConvenientBanner<String>, t.data?.banner?.map {
                        it.img
                    })

                    // Categories are taken only from the first successful response; later pages
                    // never change them.
                    if (carCategoryAdapter == null) {
                        carCategoryAdapter = CarCategoryAdapter(baseActivity, t.data?.category).apply {
                            setOnItemClickListener(this@MallFragment)
                        }
                        rv_car_types.adapter = carCategoryAdapter
                    }
                    handleRecommendGoodsData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@MallFragment.currentPage--
                    srl_recommend_goods.finishLoadMore(false)
                }
            }

            override fun onCompleted() {

            }

            // A failed load-more steps the counter back, so the next pull asks for the same page.
            override fun onError(e: Throwable?) {
                LogUtil.i("getHomeMall" + e?.message)
                loadFinish(fl_loading)
                if (!isFromRefresh) {
                    this@MallFragment.currentPage--
                    srl_recommend_goods.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleRecommendGoodsData(response: BaseResponse<HomeMallResponse>, isFromRefresh: Boolean) {
        // This check runs before the new goods are added, so the footer can already say there is
        // no more data. For example, with totalPage 3, loading page 3 gives 3 >= 3, which ends
        // paging. When goods is null, the check is skipped.
        if (response.data?.goods != null) {
            // the last page has been reached
            if (currentPage >= response?.data?.goods!!.totalPage) {
                srl_recommend_goods.finishLoadMoreWithNoMoreData()
            }
        }
        if (recommendGoodsAdapter == null) {
            // The first successful response builds the adapter from its own goods list. Every
            // later response either replaces the list (refresh) or appends to it (load-more).
            recommendGoodsAdapter = RecommendGoodsAdapter(baseActivity, response?.data?.goods?.result).apply {
                setOnItemClickListener(this@MallFragment)
            }
            rv_recommend_goods.adapter = recommendGoodsAdapter
        } else {
            if (isFromRefresh) {
                recommendGoodsAdapter?.replaceData(response?.data?.goods?.result ?: listOf())
            } else {
                recommendGoodsAdapter?.addData(response?.data?.goods?.result ?: listOf())
                recommendGoodsAdapter?.notifyDataSetChanged()
                // This ends the footer's loading state as a success. It is only reached on the
                // append path.
                srl_recommend_goods.finishLoadMore()
            }
        }
    }
}
