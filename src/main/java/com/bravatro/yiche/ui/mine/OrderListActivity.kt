/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. initData, onRefresh
 * and onLoadMore all call getOrderList, which asks RetrofitManager for one page of PAGE_SIZE
 * orders. A successful reply goes to handleData, which builds the adapter on first use and
 * afterwards replaces or appends rows. The currentPage field is shared state: refresh resets it to
 * 1, load-more advances it before the call, and failures roll it back. Row taps open the detail
 * screen, and the two row buttons act on the order according to its state.
 */
package com.bravatro.yiche.ui.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BasePageRequest
import com.bravatro.yiche.base.BasePageResponse
import com.bravatro.yiche.bean.enums.OrderStatusEnum
import com.bravatro.yiche.bean.response.OrderResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.OrderHandleUtils
import com.bravatro.yiche.ui.mine.adapter.OrderListAdapter

import kotlinx.android.synthetic.main.activity_order_list.*

import org.jetbrains.anko.startActivity

import rx.Subscriber

/**
 * 我的订单
 */
class OrderListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener {
    /**
     * Sent with every request as the page size; only currentPage changes between calls.
     */
    private val PAGE_SIZE: Int = 20
    /**
     * Pages are 1-based, so the first load and every refresh ask for page 1.
     */
    var currentPage: Int = 1
    private var adapter: OrderListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        setThemeTitle("我的订单")

        rv_order.layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
    }

    override fun initData() {
        getOrderList(true, currentPage)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        getOrderList(true, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // The page counter moves forward before the request is sent (a failed load steps it
        // back), and handleData reads this field, not the parameter.
        currentPage++
        getOrderList(false, currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the field adapter's data list, the same list that handleData fills, not
        // the adapter passed in.
        val orderInfo: OrderResponse? = this.adapter?.data?.get(position)

        //跳转订单详情
        startActivity<OrderDetailActivity>("key_order_detail_object" to orderInfo)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val orderInfo: OrderResponse? = this.adapter?.data?.get(position)
        // Each button means something different per order state: tv_start cancels a WAIT_PAY order
        // and tv_end confirms receipt of a SENT one. Any other button and state combination does
        // nothing.
        when (view?.id) {
            R.id.tv_start -> {
                when (orderInfo?.order_state) {
                    OrderStatusEnum.WAIT_PAY.status -> OrderHandleUtils.cancelOrder(activity, orderInfo?.id)
                    OrderStatusEnum.SENT.status -> {
                    }
                }
            }
            R.id.tv_end -> {
                when (orderInfo?.order_state) {
                    OrderStatusEnum.WAIT_PAY.status -> {
                    }
                    OrderStatusEnum.SENT.status -> OrderHandleUtils.confirmAcceptGoods(activity, orderInfo?.id)
                }
            }
        }
    }

    /**
     * 获取订单列表
     */
    fun getOrderList(isFromRefresh: Boolean, currentPage: Int) {
        // The parameter currentPage hides the field of the same name, so the callbacks below write
        // the field through this@OrderListActivity.
        RetrofitManager.getOrderList(activity, BasePageRequest(currentPage, PAGE_SIZE), object : Subscriber<BasePageResponse<OrderResponse>>() {
            override fun onCompleted() {
            }

            override fun onNext(t: BasePageResponse<OrderResponse>?) {
                // The loading overlay is dismissed on every reply, whether or not the code means
                // success.
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                }
                // Only code "0" counts as success. Any other code leaves the list as it is, and a
                // failed load-more steps the page back so that the next pull asks for it again.
                if (t != null && t.code == Constants.CODE_SUCCESS) {
                    //处理数据
                    handleData(t, isFromRefresh)
                } else if (!isFromRefresh) {
                    this@OrderListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }

            // Refresh failures only stop the spinner. A failed load-more steps the page back, so
            // that page is requested again next time.
            override fun onError(e: Throwable?) {
                LogUtil.i("getOrderList:" + e?.message)
                loadFinish(fl_loading)
                if (isFromRefresh) {
                    srl_content.finishRefresh()
                } else {
                    this@OrderListActivity.currentPage--
                    srl_content.finishLoadMore(false)
                }
            }
        })
    }

    private fun handleData(response: BasePageResponse<OrderResponse>, isFromRefresh: Boolean) {
        //分页完成 禁用加载更多点击事件
        if (response.data != null && response.data!!.totalPage <= currentPage) {
            srl_content.finishLoadMoreWithNoMoreData()
        }
        // The first successful reply creates the adapter and wires the click handlers, whatever
        // its isFromRefresh value (a load-more's footer is then ended). Later replies reuse that
        // adapter.
        if (adapter == null) {
            adapter = OrderListAdapter(activity, response?.data?.result)
            adapter?.onItemClickListener = this
            adapter?.onItemChildClickListener = this
            adapter?.setEmptyView(R.layout.include_empty_order, rv_order)
            rv_order.adapter = adapter
            if (!isFromRefresh) srl_content.finishLoadMore()
        } else {
            if (isFromRefresh) {
                // A refresh swaps in the new first page and jumps to the top, so the user does not
                // stay scrolled deep in the old list.
                adapter?.replaceData(response.data?.result!!)
                rv_order?.scrollToPosition(0)
            } else {
                // Load-more appends the page below the existing rows and ends the footer's loading
                // state.
                adapter?.addData(response.data?.result!!)
                srl_content.finishLoadMore()
            }
        }
    }
}
