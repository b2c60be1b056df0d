/*
 * Carries one order across an Intent. writeToParcel writes its eight strings, then the address as
 * a Parcelable and the goods and sku as Serializable. The Parcel constructor reads them back in
 * that same order, so the two lists must change together.
 */
package com.bravatro.yiche.bean.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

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
        source.readSerializable() as Goods?,
        source.readSerializable() as Sku?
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
        // Address is a nested Parcelable with its own CREATOR, which is why the reader passes
        // Address's class loader to find it.
        writeParcelable(address, flags)
        // Goods and Sku are not Parcelable, so they travel as Java-serialized objects; a null is
        // written and read back as null.
        writeSerializable(goods)
        writeSerializable(sku)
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
    ) : Serializable

    data class Sku(
        var title: String?
    ) : Serializable
}
