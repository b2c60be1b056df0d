/*
 * Lists saved addresses and lets the user add, edit, delete or set a default one. The list is
 * fetched in initData and again in onRestart, so it refreshes when this screen comes back from the
 * add or edit screen. The adapter is built on the first successful response, and later responses
 * only replace its data. Tapping a row returns that address as a result, but only while
 * ActivityUtil can find a ConfirmOrderActivity.
 */
package com.bravatro.yiche.ui.mine

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.base.BaseResponse
import com.bravatro.yiche.bean.response.AddressResponse
import com.bravatro.yiche.bean.response.ConfirmOrderResponse
import com.bravatro.yiche.common.Constants
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.ActivityUtil
import com.bravatro.yiche.tools.LogUtil
import com.bravatro.yiche.ui.mall.ConfirmOrderActivity
import com.bravatro.yiche.ui.mine.adapter.AddressListAdapter
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class AddressListActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Stays null until the first successful fetch, and getAddressList checks it to decide whether
     * to build the adapter or just refill it.
     */
    private var addressListAdapter: AddressListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_address_list

    override fun initView() {
        setThemeTitle("地址管理")
        findViewById<RecyclerView>(R.id.rv_address_list).layoutManager = LinearLayoutManager(activity)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_add_address).onClick {
            startActivity<AddAddressActivity>()
        }
    }

    override fun initData() {
        getAddressList()
    }

    override fun onRestart() {
        super.onRestart()
        getAddressList()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped row's data: the default and delete requests send its id, and the edit screen
        // gets the whole object.
        val addressDetail = adapter?.getItem(position) as AddressResponse
        when (view?.id) {
            R.id.ll_address_is_default -> { //修改默认地址
                RetrofitManager.setDefaultAddress(this, addressDetail.id)
            }
            R.id.ll_edit -> {//修改地址
                startActivity<AddAddressActivity>("key_address_detail" to addressDetail)
            }
            R.id.ll_delete -> {
                // The address is deleted only when the positive button is pressed; the negative
                // button does nothing.
                alert("您确定要删除地址吗") {
                    negativeButton(android.R.string.no) {}
                    positiveButton(android.R.string.yes) {
                        // The qualified this is needed because inside the alert lambda a plain
                        // this refers to the dialog builder.
                        RetrofitManager.deleteAddress(this@AddressListActivity,addressDetail.id)
                    }
                }.show()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // If no ConfirmOrderActivity is returned, a row click does nothing.
        val confirmOrderActivityInstance = ActivityUtil.getActivity(ConfirmOrderActivity::class.java)
        if (confirmOrderActivityInstance!=null){
            val data = Intent()
            val address = addressListAdapter?.getItem(position)
            // Copies the seven fields the order screen uses into its own Address type, in
            // constructor order.
            val resultAddress = ConfirmOrderResponse.Address(
                    address?.id,
                    address?.contact_name,
                    address?.contact_phone,
                    address?.province_name,
                    address?.city_name,
                    address?.area_name,
                    address?.address
            )
            data.putExtra("key_address_detail", resultAddress)
            // The result code is REQUEST_SELECT_ADDRESS, and the address is sent under the same
            // key_address_detail key that the edit screen uses.
            setResult(ConfirmOrderActivity.REQUEST_SELECT_ADDRESS, data)
            finish()
        }
    }

    /**
     * onNext and onError both hide the loading frame. A response whose code is not CODE_SUCCESS
     * leaves the current list unchanged.
     */
    fun getAddressList() {
        RetrofitManager.getAddressList(activity, object : Subscriber<BaseResponse<ArrayList<AddressResponse>>>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtil.i("getAddressList:${e?.message}")
                loadFinish(findViewById<FrameLayout>(R.id.fl_loading))
            }

            override fun onNext(t: BaseResponse<ArrayList<AddressResponse>>?) {
                loadFinish(findViewById<FrameLayout>(R.id.fl_loading))
                if (t?.code == Constants.CODE_SUCCESS) {
                    if (addressListAdapter == null) {
                        addressListAdapter = AddressListAdapter(activity, t.data)
                        addressListAdapter?.setEmptyView(R.layout.include_empty_address, findViewById<RecyclerView>(R.id.rv_address_list))
                        addressListAdapter?.onItemClickListener = this@AddressListActivity
                        addressListAdapter?.onItemChildClickListener = this@AddressListActivity
                        findViewById<RecyclerView>(R.id.rv_address_list).adapter = addressListAdapter
                    } else {
                        // Later fetches reuse the existing adapter, so the click listeners and
                        // empty view set above stay in place.
                        addressListAdapter?.setNewData(t.data)
                    }
                }
            }

        })
    }

}
