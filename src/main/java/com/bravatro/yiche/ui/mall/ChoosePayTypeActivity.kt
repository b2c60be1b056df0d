/*
 * Shows a screen for choosing how to pay for an order passed in through the intent extras under
 * "key_pay_object". Tapping either the Alipay or the WeChat row submits that order with
 * RetrofitManager.commitOrder. The outcome is shown to the user only as a short toast.
 */
package com.bravatro.yiche.ui.mall

import android.widget.LinearLayout
import android.widget.Toast

import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.request.CommitOrderRequest
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.LogUtil

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber

class ChoosePayTypeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_choose_pay_type

    override fun initView() {
        setThemeTitle("选择支付方式")


    }

    /**
     * Being lazy, the order is read on the first tap, not when the screen opens. If the intent has
     * no extras, the !! throws at that moment.
     */
    val request by lazy { intent.extras!!.getParcelable<CommitOrderRequest>("key_pay_object") }
    override fun initListener() {
        (findViewById(R.id.ll_alipay) as LinearLayout).onClick {
            aliPay()
        }

        (findViewById(R.id.ll_wechat) as LinearLayout).onClick {
            wechatPay()
        }
    }

    override fun initData() {

    }

    private fun aliPay() {
        // The result arrives only through this subscriber, and onCompleted does nothing.
        RetrofitManager.commitOrder(activity, request, object : Subscriber<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>?) {
                // Code "0" reports success; any other code shows the server's message.
                if(t?.code == Constants.CODE_SUCCESS){
                    Toast.makeText(this@ChoosePayTypeActivity,"订单生成成功",Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this@ChoosePayTypeActivity,t?.msg,Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                // A network or server failure is logged and told to the user.
                LogUtil.i("commitOrder:${e?.message}")
                Toast.makeText(this@ChoosePayTypeActivity,"订单生成失败",Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun wechatPay() {
        // Delegates to aliPay, so both rows send the same commit request.
        aliPay()
    }
}
