package com.bravatro.yiche.bean.response

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * The order to confirm: delivery address, goods and, when a spec was chosen, its sku. Prices are
 * BigDecimal because the pay amount is recomputed as price × quantity.
 */
data class ConfirmOrderResponse(
    var address: Address?,
    var goods: Goods?,
    var sku: Sku?
) {
    /** The same fields as AddressResponse; Parcelable because AddressListActivity returns it in an Intent. */
    data class Address(
        var id: String?,
        var contact_name: String?,
        var contact_phone: String?,
        var province_name: String?,
        var city_name: String?,
        var area_name: String?,
        var address: String?
    ) : Parcelable {
        /** Reads the fields in the order writeToParcel writes them. */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(id)
            writeString(contact_name)
            writeString(contact_phone)
            writeString(province_name)
            writeString(city_name)
            writeString(area_name)
            writeString(address)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
                override fun createFromParcel(source: Parcel): Address = Address(source)
                override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
            }
        }
    }

    data class Goods(
        var name: String?,
        var picture: String?,
        var price: BigDecimal?,
        var pay_price: String?
    )

    data class Sku(
        var img: String?,
        var title: String?,
        var price: BigDecimal?
    )
}
