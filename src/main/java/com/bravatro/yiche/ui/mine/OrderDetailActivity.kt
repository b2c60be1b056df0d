/*
 * Shows one order's details. initData reads an order id and an optional parcelled order from the
 * intent extras, draws that order at once, then fetches the order from the server and redraws on
 * success. setDataToView fills the contact, goods and order fields, then chooses the bottom
 * buttons by order state. setOrderStatusDetail writes the status line and, for unpaid orders,
 * starts a countdown whose finish fetches the order again. The orderInfo field is shared by
 * drawing, the countdown and both click handlers, so each acts on the order last drawn.
 */
package com.bravatro.yiche.ui.mine

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.enums.OrderStatusEnum
import com.bravatro.yiche.bean.response.OrderResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.DateUtils
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.tools.OrderHandleUtils
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class OrderDetailActivity : BaseActivity() {
    /**
     * Id used for fetching and for the order actions; each draw of an order overwrites it with
     * that order's id.
     */
    private var orderId: String? = null
    /**
     * Null until the extras or a successful fetch supply an order.
     */
    private var orderInfo: OrderResponse? = null
    /**
     * At most one countdown runs, since setOrderStatusDetail cancels the old one before creating
     * another.
     */
    private var waitPayTimeCount: TimeCount? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        setThemeTitle("订单详情")
    }

    override fun initListener() {
        tv_left_btn.onClick {
            leftBtnClick()
        }

        tv_right_btn.onClick {
            rightBtnClick()
        }
    }

    override fun initData() {
        orderId = intent?.extras?.getString("key_order_id")
        orderInfo = intent?.extras?.getParcelable("key_order_detail_object")
        // Drawing before the fetch fills the screen without waiting for the network; with no
        // parcelled order it returns at once and the fetch alone fills the screen.
        setDataToView()
        getOrderDetail()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        waitPayTimeCount?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // However the screen is closed, the timer is stopped so it does not fetch or write views
        // after the screen is gone.
        waitPayTimeCount?.cancel()
    }

    /**
     * 左按钮点击事件
     */
    private fun leftBtnClick() {
        val orderState = orderInfo?.order_state
        // Only the unpaid branch acts here, cancelling the order by the current orderId.
        when (orderState) {
            OrderStatusEnum.WAIT_PAY.status -> {   //取消订单
                OrderHandleUtils.cancelOrder(activity, orderId)
            }

            OrderStatusEnum.SENT.status -> {

            }
            else -> {

            }
        }
    }

    /**
     * 右按钮点击事件
     */
    private fun rightBtnClick() {
        val orderState = orderInfo?.order_state
        when (orderState) {
            OrderStatusEnum.WAIT_PAY.status -> {     //立即支付
            }

            OrderStatusEnum.SENT.status -> {    //确认收货
                // Confirms receipt by the current orderId, matching the 确认收货 label set for the
                // sent state.
                OrderHandleUtils.confirmAcceptGoods(activity, orderId)
            }

            OrderStatusEnum.RECEIVED.status -> {  //查看物流

            }
        }
    }


    private fun setDataToView() {
        // With no order nothing is drawn, and orderId keeps the value from the extras.
        if (orderInfo == null) {
            return
        }

        this.orderId = orderInfo?.id

        tv_name.text = orderInfo?.address?.contact_name
        tv_phone.text = orderInfo?.address?.contact_phone
        val address = orderInfo?.address
        // Province, city, area and street are joined with no separator; this.address is needed
        // because the bare name would mean the local val above rather than the street field.
        tv_address.text = address?.run {
            "${province_name}${city_name}${area_name}${this.address}"
        }.toString()

        FrescoUtil.setImageUrl(sdv_goods, orderInfo?.goods?.picture)
        tv_goods_name.text = orderInfo?.goods?.name
        tv_goods_attribute.text = "${orderInfo?.sku?.title}"
        tv_goods_num.text = "x${orderInfo?.num}"
        tv_goods_price.text = "¥${orderInfo?.goods?.price}"
        tv_goods_total_price.text = "¥${orderInfo?.goods_all_price}"

        tv_order_no.text = "订单编号: ${orderInfo?.order_sn}"
        tv_order_create_time.text = "下单时间: ${orderInfo?.created_at}"
        // The status name comes from looking up the enum by the order's state value.
        tv_order_status.text = OrderStatusEnum.getOrderStatusEnum(orderInfo?.order_state)?.statusName
        setOrderStatusDetail()

        val orderState = orderInfo?.order_state
        // A state matching no branch leaves the bottom bar and buttons as they were.
        when (orderState) {
            OrderStatusEnum.WAIT_PAY.status -> {   //待支付
                ll_bottom_bar.visibility = View.VISIBLE
                tv_left_btn.visibility = View.VISIBLE
                tv_right_btn.visibility = View.VISIBLE
                tv_left_btn.text = "取消订单"
                tv_right_btn.text = "立即支付"
            }

            OrderStatusEnum.CANCELED.status -> {    //已取消
                ll_bottom_bar.visibility = View.GONE
                tv_left_btn.visibility = View.GONE
                tv_right_btn.visibility = View.GONE
            }

            OrderStatusEnum.WAIT_SEND.status -> {   //等待发货
                ll_bottom_bar.visibility = View.GONE
                tv_left_btn.visibility = View.GONE
                tv_right_btn.visibility = View.GONE
            }

            OrderStatusEnum.SENT.status -> {    //已发货
                ll_bottom_bar.visibility = View.VISIBLE
                tv_left_btn.visibility = View.VISIBLE
                tv_right_btn.visibility = View.VISIBLE
                tv_left_btn.text = "查看物流"
                tv_right_btn.text = "确认收货"
            }

            OrderStatusEnum.RECEIVED.status -> {    //已收货
                ll_bottom_bar.visibility = View.VISIBLE
                tv_left_btn.visibility = View.GONE
                tv_right_btn.visibility = View.VISIBLE
                tv_right_btn.text = "查看物流"
            }
        }
    }

    private fun setOrderStatusDetail() {
        val orderState = orderInfo?.order_state
        when (orderState) {
            OrderStatusEnum.CANCELED.status -> {
                tv_order_status_detail.text = ""
            }

            OrderStatusEnum.RECEIVED.status -> {
                tv_order_status_detail.text = ""
            }

            OrderStatusEnum.WAIT_SEND.status -> {
                tv_order_status_detail.text = "您的订单正在处理中"
            }

            OrderStatusEnum.SENT.status -> {
                // Elements 0 and 1 of the result fill the days and hours of the auto-confirm text.
                val dayHours = DateUtils.getDayHours(orderInfo?.failure_time?.toLong())
                tv_order_status_detail.text = "还剩${dayHours[0]}天${dayHours[1]}小时自动确认"
            }

            OrderStatusEnum.WAIT_PAY.status -> {
                if (!TextUtils.isEmpty(orderInfo?.failure_time)) {
                    // failure_time holds epoch seconds as a numeric string. Subtracting now in
                    // seconds gives the seconds left, e.g. failure_time = now + 900 runs a 900000
                    // ms timer that ticks every second. A deadline already passed starts no timer,
                    // as its finish would fetch the order again at once, over and over.
                    val time = orderInfo?.failure_time?.toLong()!! - System.currentTimeMillis() / 1000
                    // Cancelling first means each redraw after a fetch replaces the running timer
                    // instead of adding a second one.
                    waitPayTimeCount?.cancel()
                    if (time > 0) {
                        waitPayTimeCount = TimeCount(time * 1000, 1000)
                        waitPayTimeCount?.start()
                    }
                }
            }
        }
    }

    fun getOrderDetail() {
        // Falls back to orderInfo's id when the extras gave no id.
        val id = if (TextUtils.isEmpty(orderId)) orderInfo?.id else orderId
        RetrofitManager.getOrderDetail(activity, id, object : Subscriber<BaseResponse<OrderResponse>>() {
            override fun onNext(t: BaseResponse<OrderResponse>?) {
                val data = t?.data

                // A non-success code or missing data leaves the current view unchanged.
                if (t?.code != Constants.CODE_SUCCESS || data == null) {
                    return
                }

                orderInfo = data
                // Redrawing also reruns setOrderStatusDetail, so an order that is still unpaid
                // gets a fresh timer from its new failure_time.
                setDataToView()
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                // Errors are only logged, and the screen keeps what it already shows.
                LogUtil.i("getOrderDetail:${e?.message}")
            }
        })
    }

    /**
     * Declared inner so it can read orderInfo, write the views and call getOrderDetail.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Fetching again at the deadline lets the screen show whatever state the server now
            // reports for the order.
            getOrderDetail()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks write only while the drawn order is still unpaid, so after a fetch changes the
            // state they stop overwriting the status line.
            if (TextUtils.equals(orderInfo?.order_state, OrderStatusEnum.WAIT_PAY.status)) {
                // Remaining milliseconds are turned into whole seconds, e.g. 125000 ms gives 125,
                // and elements 1 and 2 of the result fill the minutes and seconds.
                val times = DateUtils.getTimes(millisUntilFinished / 1000)
                tv_order_status_detail.text = "${times[1]}分${times[2]}秒后自动取消"
            }
        }
    }
}
