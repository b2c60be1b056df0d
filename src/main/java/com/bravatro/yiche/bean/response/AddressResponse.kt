/*
 * Holds one address record of twelve nullable strings and lets Android pass it between components
 * in a Parcel. writeToParcel writes the fields in declaration order and the Parcel constructor
 * reads them back in that same order. CREATOR calls that constructor when a parcel is unpacked.
 */
package com.bravatro.yiche.bean.response

import android.os.Parcel
import android.os.Parcelable

data class AddressResponse(
    var id: String?, var contact_name: String?,
    var contact_phone: String?, var is_default: String?,
    var updated_at: String?, var province_id: String?,
    var city_id: String?, var area_id: String?,
    var province_name: String?, var city_name: String?,
    var area_name: String?, var address: String?
): Parcelable {
    /**
     * Reading goes by position, not by name: adding, removing or reordering a field must change
     * this list and writeToParcel together, or values land in the wrong properties.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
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
        writeString(id)
        writeString(contact_name)
        writeString(contact_phone)
        writeString(is_default)
        writeString(updated_at)
        writeString(province_id)
        writeString(city_id)
        writeString(area_id)
        writeString(province_name)
        writeString(city_name)
        writeString(area_name)
        writeString(address)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressResponse> = object : Parcelable.Creator<AddressResponse> {
            override fun createFromParcel(source: Parcel): AddressResponse = AddressResponse(source)
            override fun newArray(size: Int): Array<AddressResponse?> = arrayOfNulls(size)
        }
    }

}
