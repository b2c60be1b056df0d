/*
 * Bundles the order-submission fields (goods, quantity, address, spec, payment type) with user and
 * client details, and lets the request travel inside a Parcel. The uid, appversion and os defaults
 * are read from App and Build when the object is built. writeToParcel and the Parcel constructor
 * must handle fields in the same order, and CREATOR rebuilds objects through that constructor.
 */
package com.bravatro.yiche.bean.request

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.bravatro.yiche.App
import kotlin.jvm.JvmField

data class CommitOrderRequest(
    var goodsid: String?,
    var num: Int,
    var address_id: String?,
    var spe_id: String?,//规格id
    var pay_type: String? = "",
    var uid: String? = App.userInfo?.id, //用户id
    var terminal: String? = "and", // 平台
    var api_version: String? = "V1", // 版本号
    var appversion: String? = App.appVersionName, // 产品版本号
    var os: String? = Build.VERSION.RELEASE // 系统版本号
) : Parcelable {
    /**
     * Reads values back in the exact order writeToParcel wrote them. Moving one read shifts every
     * later value. A restored object keeps the parceled uid, even if it is null, instead of
     * reading App again.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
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
        writeString(goodsid)
        // num is the only Int, so it must sit second here and in the reading constructor.
        writeInt(num)
        writeString(address_id)
        writeString(spe_id)
        writeString(pay_type)
        writeString(uid)
        writeString(terminal)
        writeString(api_version)
        writeString(appversion)
        writeString(os)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommitOrderRequest> =
            object : Parcelable.Creator<CommitOrderRequest> {
                override fun createFromParcel(source: Parcel): CommitOrderRequest =
                    CommitOrderRequest(source)

                override fun newArray(size: Int): Array<CommitOrderRequest?> = arrayOfNulls(size)
            }
    }
}
