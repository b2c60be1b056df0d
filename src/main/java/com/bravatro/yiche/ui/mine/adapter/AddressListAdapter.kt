/*
 * Binds each saved shipping address to an item_address row. The row shows the contact name, the
 * phone number, and the full address, built by joining province, city, area and street with no
 * separator. It also shows a default marker and three tappable areas.
 */
package com.bravatro.yiche.ui.mine.adapter

import android.content.Context
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bravatro.yiche.R
import com.bravatro.yiche.bean.response.AddressResponse

/**收货地址列表适配器*/
class AddressListAdapter(val context: Context, val data: ArrayList<AddressResponse>?):
        BaseQuickAdapter<AddressResponse, BaseViewHolder>(R.layout.item_address, data) {

    /**
     * Taps on the default, edit and delete areas all go to the adapter's child-click listener,
     * which tells them apart by view id.
     */
    override fun convert(helper: BaseViewHolder, item: AddressResponse) {
        // TextUtils.equals returns false when is_default is null, so only the exact string "1"
        // shows the default icon.
        helper.setText(R.id.tv_address_name, item.contact_name)
                .setText(R.id.tv_address_phone, item.contact_phone)
                .setText(R.id.tv_address, item.province_name + item.city_name + item.area_name + item.address)
                .setImageResource(R.id.iv_address_is_default, if (TextUtils.equals("1", item.is_default))
                    R.mipmap.ic_address_default else R.mipmap.ic_address_normal)
                .addOnClickListener(R.id.ll_address_is_default)
                .addOnClickListener(R.id.ll_edit)
                .addOnClickListener(R.id.ll_delete)
    }
}
