/*
 * Shows a checkout screen for the goods item passed in the launching intent, loads its order
 * details from the server, and lets the user change the quantity and pick a delivery address
 * before moving on to payment. initData fetches the details into confirmOrderResponse.
 * setAddressToView, getPayAmount and commitOrder all read that shared field, so quantity taps
 * change no amounts until the response arrives. The +/- buttons change goodsInfo.num in place, and
 * commitOrder copies that value into the payment request.
 */
package com.bravatro.yiche.ui.mall

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.CommitOrderRequest
import com.bravatro.yiche.bean.request.ConfirmOrderRequest
import com.bravatro.yiche.bean.response.ConfirmOrderResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.FrescoUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mine.AddressListActivity
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class ConfirmOrderActivity : BaseActivity() {
    private var confirmOrderResponse: ConfirmOrderResponse?=null
    /**
     * Read on first use from the extras under "key_goods_object"; the `!!` throws if the intent
     * carries no extras.
     */
    val goodsInfo by lazy { intent.extras!!.getParcelable<ConfirmOrderRequest>("key_goods_object") }

    companion object {
        /**
         * Shared by both address rows so that onActivityResult can recognise the returning address
         * picker.
         */
        val REQUEST_SELECT_ADDRESS = 1
    }

    override fun getLayoutId() = R.layout.activity_confirm_order

    override fun initView() {
        setThemeTitle("支付")
        tv_goods_nums.text=goodsInfo.num.toString()
    }

    override fun initListener() {
        ll_address.onClick {
            startActivityForResult<AddressListActivity>(REQUEST_SELECT_ADDRESS)
        }
        ll_empty_address.onClick {
            startActivityForResult<AddressListActivity>(REQUEST_SELECT_ADDRESS)
        }
        tv_commit_order.onClick {
            commitOrder()
        }
        fl_goods_add.onClick {
            tv_goods_nums.text=addGoodsNum().toString()
            changePayAmount()
        }
        fl_goods_minus.onClick {
            tv_goods_nums.text=minusGoodsNum().toString()
            changePayAmount()
        }
    }

    override fun initData() {
        getConfirmOrderDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null address extra replaces the stored one. If the detail response hasn't
        // arrived, the `?.` assignment does nothing and setAddressToView shows the empty-address
        // row.
        if (REQUEST_SELECT_ADDRESS == requestCode) {
            val addressDetail = data?.getParcelableExtra<ConfirmOrderResponse.Address>("key_address_detail")
            if (addressDetail != null) {
                confirmOrderResponse?.address=addressDetail
                setAddressToView()
            }
        }
    }

    private fun getConfirmOrderDetail() {
        RetrofitManager.getConfirmOrderDetail(activity, goodsInfo, object : Subscriber<BaseResponse<ConfirmOrderResponse>>() {
            override fun onNext(t: BaseResponse<ConfirmOrderResponse>?) {
                // Only a success code updates the views; other codes, and errors logged in
                // onError, leave the screen as it is.
                if (t?.code == Constants.CODE_SUCCESS) {
                    confirmOrderResponse=t?.data
                    setAddressToView()
                    tv_goods_name.text = t?.data?.goods?.name
                    // The first amounts shown use the server's pay_price, while later quantity
                    // changes recompute from price × num in changePayAmount.
                    tv_pay_amount.text = "¥" + t?.data?.goods?.pay_price
                    tv_goods_total_price.text = "¥" + t?.data?.goods?.pay_price
                    // An empty spe_id selects the goods picture and price; a non-empty one selects
                    // the sku's image, title and price, matching the choice in getPayAmount.
                    if (TextUtils.isEmpty(goodsInfo.spe_id)) {
                        FrescoUtil.setImageUrl(sdv_goods, t?.data?.goods?.picture)
                        tv_goods_price.text = "¥" + t?.data?.goods?.price
                    } else {
                        FrescoUtil.setImageUrl(sdv_goods, t?.data?.sku?.img)
                        tv_goods_attribute.text=t?.data?.sku?.title
                        tv_goods_price.text = "¥" + t?.data?.sku?.price
                    }


                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getConfirmOrderDetail:" + e?.message)
            }

        })
    }

    private fun commitOrder() {
        // Ordering is blocked until an address exists, whether it came from the server response or
        // from AddressListActivity.
        if (confirmOrderResponse?.address==null){
            Toast.makeText(this,"地址不能为空",Toast.LENGTH_SHORT).show()
        }else{
            // Carries the current quantity, including any +/- taps, to ChoosePayTypeActivity under
            // "key_pay_object".
            val commitOrderRequest = CommitOrderRequest(goodsInfo.goodsid, goodsInfo.num, confirmOrderResponse?.address?.id,goodsInfo.spe_id)
            startActivity<ChoosePayTypeActivity>("key_pay_object" to commitOrderRequest)
        }

    }

    private fun setAddressToView() {
        if (confirmOrderResponse?.address != null) {
            tv_name.text = confirmOrderResponse?.address?.contact_name
            tv_phone.text = confirmOrderResponse?.address?.contact_phone
            // The parts are joined with no separator between them.
            tv_address.text = confirmOrderResponse?.address?.run { province_name + city_name + area_name + address }.toString()
            ll_empty_address.visibility = View.GONE
            ll_address.visibility = View.VISIBLE
        } else {
            ll_empty_address.visibility = View.VISIBLE
            ll_address.visibility = View.GONE
        }
    }
    private fun changePayAmount(){
        // With no price yet (see getPayAmount) both fields stay as they are.
        val payAmount = getPayAmount() ?: return
        tv_pay_amount.text="¥"+payAmount
        tv_goods_total_price.text="¥"+payAmount
    }
    private fun getPayAmount():BigDecimal?{
        // For example, a price of 12.50 with num 3 gives 37.50; it returns null while no response
        // or price is present.
        val payPrice = if (TextUtils.isEmpty(goodsInfo.spe_id)) confirmOrderResponse?.goods?.price else confirmOrderResponse?.sku?.price
        return payPrice?.multiply(BigDecimal(goodsInfo.num))
    }

    fun addGoodsNum():Int{
        // No upper limit is applied.
        goodsInfo.num+=1
       return goodsInfo.num
    }
    fun minusGoodsNum():Int{
       // The quantity never drops below 1: num 2 becomes 1, and num 1 stays 1.
       return if (goodsInfo.num<=1) goodsInfo.num else{
           goodsInfo.num-=1
           goodsInfo.num
       }
    }

}
