/*
 * Binds each order to an item_order row with the product picture and name, the SKU title with
 * quantity, the total price and a status label. It then shows two action buttons whose visibility,
 * text and style depend on order_state. Both buttons send taps to the adapter's child-click
 * listener under the same two view ids. Those ids stand for different actions in different order
 * states.
 */
package com.bravatro.yiche.ui.mine.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.enums.OrderStatusEnum
import com.bravatro.yiche.bean.response.OrderResponse
import com.bravatro.yiche.common.getColorFromBase
import com.bravatro.yiche.tools.FrescoUtil

/**订单列表适配器*/
class OrderListAdapter(val context: Context, val data: ArrayList<OrderResponse>?):
        BaseQuickAdapter<OrderResponse, BaseViewHolder>(R.layout.item_order, data) {

    override fun convert(helper: BaseViewHolder, item: OrderResponse) {
        // Null goods passes a null picture URL to FrescoUtil rather than throwing here.
        FrescoUtil.setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_picture), item.goods?.picture)
        // The status label comes from OrderStatusEnum's lookup, and the ?. leaves the label null
        // when no enum value matches order_state.
        helper.setText(R.id.tv_goods_name, item.goods?.name)
                .setText(R.id.tv_spec, "" + item.sku?.title + " x " + item.num)
                .setText(R.id.tv_price, "¥" + item.all_price)
                .setText(R.id.tv_order_state, OrderStatusEnum.getOrderStatusEnum(item.order_state)?.statusName)
                .addOnClickListener(R.id.tv_start)
                .addOnClickListener(R.id.tv_end)
        val orderState = item.order_state
        // Rows are recycled, so every branch sets the visibility of both buttons. A state matching
        // none of the branches leaves them as the previous bind set them.
        when (orderState) {//订单状态
            // Awaiting payment shows cancel on the left in white style and pay now on the right in
            // black style. setGone(id, true) makes a view visible, while false sets it GONE.
            OrderStatusEnum.WAIT_PAY.status -> {
                //待支付
                helper.setGone(R.id.tv_start, true)
                        .setGone(R.id.tv_end, true)
                        .setText(R.id.tv_start, "取消订单")
                        .setText(R.id.tv_end, "立即支付")
                        .setTextColor(R.id.tv_start, getColorFromBase(context, R.color.black_333333))
                        .setTextColor(R.id.tv_end, getColorFromBase(context, R.color.white))
                        .setBackgroundRes(R.id.tv_start, R.drawable.shape_order_white_btn)
                        .setBackgroundRes(R.id.tv_end, R.drawable.shape_order_black_btn)
            }
            // Canceled orders offer no action, so both buttons are removed from the layout.
            OrderStatusEnum.CANCELED.status -> {
                //已取消
                helper.setGone(R.id.tv_start, false)
                        .setGone(R.id.tv_end, false)
            }
            // Awaiting shipment likewise hides both buttons.
            OrderStatusEnum.WAIT_SEND.status -> {
                //待发货
                helper.setGone(R.id.tv_start, false)
                        .setGone(R.id.tv_end, false)
            }
            // Shipped shows view logistics on the left and confirm receipt on the right, styled
            // the same way as awaiting payment.
            OrderStatusEnum.SENT.status -> {
                //已发货
                helper.setGone(R.id.tv_start, true)
                        .setGone(R.id.tv_end, true)
                        .setText(R.id.tv_start, "查看物流")
                        .setText(R.id.tv_end, "确认收货")
                        .setTextColor(R.id.tv_start, getColorFromBase(context, R.color.black_333333))
                        .setTextColor(R.id.tv_end, getColorFromBase(context, R.color.white))
                        .setBackgroundRes(R.id.tv_start, R.drawable.shape_order_white_btn)
                        .setBackgroundRes(R.id.tv_end, R.drawable.shape_order_black_btn)
            }
            // Completed keeps only tv_end, restyled white as view logistics. Its text, color and
            // background are all reset because a recycled row may still carry the black pay or
            // confirm style.
            OrderStatusEnum.RECEIVED.status -> {
                //已完成
                helper.setGone(R.id.tv_start, false)
                        .setGone(R.id.tv_end, true)
                        .setText(R.id.tv_end, "查看物流")
                        .setTextColor(R.id.tv_end, getColorFromBase(context, R.color.black_333333))
                        .setBackgroundRes(R.id.tv_end, R.drawable.shape_order_white_btn)
            }
        }
    }

}
