/*
 * Holds the goods, spec, quantity and user id sent to build the confirmed order, with uid
 * defaulting to App.userInfo?.id. The four values are parceled in a fixed order.
 */
package com.bravatro.yiche.bean.request

import android.os.Parcel
import android.os.Parcelable
import com.bravatro.yiche.App
import kotlin.jvm.JvmField

//点击商品以后，初始化默认的规格传给后台，生成最终确认订单
data class ConfirmOrderRequest(
    var goodsid: String?,
    var spe_id: String?,  //规格id
    var num: Int,
    var uid: String? = App.userInfo?.id //用户id
) : Parcelable {
    /**
     * Reads string, string, int, string to match writeToParcel. The uid comes from the Parcel, not
     * from the current App user.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(goodsid)
        writeString(spe_id)
        writeInt(num)
        writeString(uid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmOrderRequest> =
            object : Parcelable.Creator<ConfirmOrderRequest> {
                // Rebuilds each instance through the Parcel constructor, so that read order
                // applies.
                override fun createFromParcel(source: Parcel): ConfirmOrderRequest =
                    ConfirmOrderRequest(source)

                override fun newArray(size: Int): Array<ConfirmOrderRequest?> = arrayOfNulls(size)
            }
    }
}
