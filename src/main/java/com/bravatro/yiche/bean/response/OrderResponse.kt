package com.bravatro.yiche.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * One order. Parcelable because OrderListActivity hands it to OrderDetailActivity in an Intent.
 * failure_time is in epoch seconds.
 */
data class OrderResponse(
    var id: String?,
    var order_sn: String?,
    var order_state: String?,
    var num: String?,
    var all_price: String?,
    var goods_all_price: String?,
    var created_at: String?,
    var failure_time: String?,
    var address: ConfirmOrderResponse.Address?,
    var goods: Goods?,
    var sku: Sku?
) : Parcelable {
    /** Reads the fields in the order writeToParcel writes them. */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(ConfirmOrderResponse.Address::class.java.classLoader),
        source.readParcelable(Goods::class.java.classLoader),
        source.readParcelable(Sku::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(order_sn)
        writeString(order_state)
        writeString(num)
        writeString(all_price)
        writeString(goods_all_price)
        writeString(created_at)
        writeString(failure_time)
        writeParcelable(address, flags)
        writeParcelable(goods, flags)
        writeParcelable(sku, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderResponse> = object : Parcelable.Creator<OrderResponse> {
            override fun createFromParcel(source: Parcel): OrderResponse = OrderResponse(source)
            override fun newArray(size: Int): Array<OrderResponse?> = arrayOfNulls(size)
        }
    }

    data class Goods(
        var name: String?,
        var picture: String?,
        var price: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(picture)
            writeString(price)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Goods> = object : Parcelable.Creator<Goods> {
                override fun createFromParcel(source: Parcel): Goods = Goods(source)
                override fun newArray(size: Int): Array<Goods?> = arrayOfNulls(size)
            }
        }
    }

    data class Sku(
        var title: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(title)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Sku> = object : Parcelable.Creator<Sku> {
                override fun createFromParcel(source: Parcel): Sku = Sku(source)
                override fun newArray(size: Int): Array<Sku?> = arrayOfNulls(size)
            }
        }
    }
}
