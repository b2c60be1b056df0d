/*
 * Screen for adding a new delivery address or editing an existing one, depending on whether an
 * address arrives in the intent extras. Region choice runs through a cascading selector whose
 * provider callbacks read a province/city/county tree cached as JSON in preferences. Each callback
 * stores the chosen id in the fields `provinceId`, `cityId` and `countyId`. `saveAddress` later
 * reads those fields, and the lookup helpers use them to build the label. `saveAddress` validates
 * the form and sends either an update request or an add request through `RetrofitManager`.
 */
package com.bravatro.yiche.ui.mine

import android.text.TextUtils
import android.view.View

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.AddressSelector
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatro.yiche.R
import com.bravatro.yiche.base.BaseActivity
import com.bravatro.yiche.bean.ProvinceBean
import com.bravatro.yiche.bean.request.AddAddressRequest
import com.bravatro.yiche.bean.request.UpdateAddressRequest
import com.bravatro.yiche.bean.response.AddressResponse
import com.bravatro.yiche.common.checkMobile
import com.bravatro.yiche.common.showToast
import com.bravatro.yiche.http.RetrofitManager
import com.bravatro.yiche.tools.PreferenceUtil

import kotlinx.android.synthetic.main.activity_add_address.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class AddAddressActivity : BaseActivity() {

    /**
     * Null means add mode. It is set from the extras in `initData`, and `initView` and
     * `saveAddress` branch on it.
     */
    private var updateAddress: AddressResponse? = null
    /**
     * Parsed from the cached JSON on first use, which is the first selector open or helper lookup.
     * After that every lookup reuses the same list.
     */
    private val areaData by lazy {
        Gson().fromJson<List<ProvinceBean>>(
            PreferenceUtil.getString("shared_all_area"),
            object : TypeToken<List<ProvinceBean>>() {}.type
        ) as ArrayList<ProvinceBean>
    }

    /**
     * These ids start null and are filled either from the edited address or by the selector
     * callbacks. The region text is set only after all three exist, so the region check in
     * `saveAddress` keeps null ids out of requests.
     */
    private var provinceId: Int? = null
    private var cityId: Int? = null
    private var countyId: Int? = null
    /**
     * True for a new address. In edit mode it is replaced by the stored flag.
     */
    private var isDefault = true
    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    override fun initView() {
        ll_add.visibility = View.VISIBLE
        tv_add.text = "完成"
        // The edit title appears only if `updateAddress` was already set by `initData` when this
        // runs.
        setThemeTitle(if (updateAddress != null) "修改地址" else "添加地址")
    }

    override fun initListener() {
        ll_add.onClick {
            saveAddress()
        }
        ll_address.onClick {
            selectAddress()
        }
        ll_default.onClick {
            setDefault()
        }
    }

    override fun initData() {
        updateAddress = intent?.extras?.getParcelable("key_address_detail")
        if (updateAddress != null) {
            // The stored ids are strings, and `toInt` throws if one is not numeric.
            provinceId = updateAddress?.province_id?.toInt()
            cityId = updateAddress?.city_id?.toInt()
            countyId = updateAddress?.area_id?.toInt()
            et_name.setText(updateAddress?.contact_name)
            et_phone.setText(updateAddress?.contact_phone)
            et_address_detail.setText(updateAddress?.address)
            tv_address.text = updateAddress?.run { "$province_name $city_name $area_name" }
            // The string "1" marks the default address. Any other value, or null, reads as not
            // default.
            isDefault = TextUtils.equals(updateAddress?.is_default, "1")
            iv_default.setImageResource(if (isDefault) R.mipmap.ic_address_default else R.mipmap.ic_address_normal)
        }
    }

    private fun saveAddress() {
        val name = et_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val addressDetail = et_address_detail.text.toString().trim()
        // The checks run in order, and only the first failing one reports. The phone branch
        // returns without showing a toast here.
        if (TextUtils.isEmpty(name)) {
            this.showToast("收货人不能为空")
        } else if (!checkMobile(et_phone)) {
            return
        } else if (TextUtils.isEmpty(tv_address.text.toString().trim())) {
            this.showToast("地区不能为空")
        } else if (TextUtils.isEmpty(addressDetail)) {
            this.showToast("详细地址不能为空")
        } else {
            if (updateAddress != null) {
                val updateRequest = UpdateAddressRequest(
                    name,
                    phone,
                    provinceId.toString(),
                    cityId.toString(),
                    countyId.toString(),
                    updateAddress?.id,
                    addressDetail,
                    if (isDefault) "1" else "0"
                )
                // The update reuses the id of the loaded address. The add request below carries no
                // id.
                RetrofitManager.updateAddress(this, updateRequest)
            } else {
                val addRequest = AddAddressRequest(
                    name,
                    phone,
                    provinceId.toString(),
                    cityId.toString(),
                    countyId.toString(),
                    addressDetail,
                    if (isDefault) "1" else "0"
                )
                RetrofitManager.addAddress(this, addRequest)
            }
        }
    }

    private fun setDefault() {
        isDefault = !isDefault
        iv_default.setImageResource(if (isDefault) R.mipmap.ic_address_default else R.mipmap.ic_address_normal)
    }

    private fun getProvince(): ProvinceBean {
        // The first province whose id equals `provinceId`. If `provinceId` is 3 and no entry has
        // id 3, indexing [0] throws.
        return areaData.filter { it.address_id.toInt() == provinceId }[0]
    }

    /**
     * The lookup is nested: it first finds the province again, then the city among that province's
     * children.
     */
    private fun getCity(): ProvinceBean.City {
        return getProvince().children.filter { it.address_id.toInt() == cityId }[0]
    }

    private fun getCounty(): ProvinceBean.City.County {
        return getCity().children.filter { it.address_id.toInt() == countyId }[0]
    }

    private var addressDialog: AreaBottomDialog? = null
    private fun selectAddress() {
        val selector = AddressSelector(
            activity
        )
        selector.addressProvider = object : AddressProvider {
            override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {
                // Each cached province is converted into the selector's `Province` model, keeping
                // only its id and name.
                val provinces = areaData.map { item ->
                    Province().apply {
                        id = item.address_id.toInt()
                        name = item.area_name
                    }
                }
                addressReceiver.send(provinces)
            }

            override fun provideCitiesWith(provinceId: Int, addressReceiver: AddressProvider.AddressReceiver<City>) {
                // The selected province is stored here because `provideCountiesWith` and the
                // helpers read it later.
                this@AddAddressActivity.provinceId = provinceId
                val cities = areaData.filter { it.address_id.toInt() == this@AddAddressActivity.provinceId }[0].children
                    .map { it ->
                        City().apply {
                            id = it.address_id.toInt()
                            name = it.area_name
                        }
                    }
                addressReceiver.send(cities)
            }

            override fun provideCountiesWith(cityId: Int, addressReceiver: AddressProvider.AddressReceiver<County>) {
                this@AddAddressActivity.cityId = cityId
                // The county list is found by walking province, then city, using the ids stored by
                // the two earlier callbacks.
                val counties = areaData.filter { it.address_id.toInt() == this@AddAddressActivity.provinceId }[0].children.filter {
                    it.address_id.toInt() == this@AddAddressActivity.cityId
                }[0].children
                    .map { it ->
                        County().apply {
                            id = it.address_id.toInt()
                            name = it.area_name
                        }
                    }
                addressReceiver.send(counties)
            }

            // The last level closes the dialog and shows the chosen region
            override fun provideStreetsWith(countyId: Int, addressReceiver: AddressProvider.AddressReceiver<Street>) {
                addressDialog?.dismiss()
                // `countyId` must be assigned before `getCounty` runs, because the lookup filters
                // on this field.
                this@AddAddressActivity.countyId = countyId
                val address = StringBuffer()
                address.append(getProvince().area_name + " ")
                address.append(getCity().area_name + " ")
                address.append(getCounty().area_name + " ")
                // The label has the form "province city county ", with a trailing space that is
                // removed by the trim in the region check.
                tv_address.text = address.toString()
            }
        }
        // The dialog is kept in a field so that `provideStreetsWith` can dismiss it once the
        // county is picked.
        addressDialog = AreaBottomDialog(activity, selector)
        addressDialog?.show()
    }
}
