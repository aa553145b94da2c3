/*
 * Carries one wallpaper through the grids and the stored lists; it can be written to a Parcel and
 * rebuilt from it.
 */
package com.dorlevan.baseapp.data.model

import android.os.Parcel
import android.os.Parcelable
import com.dorlevan.base.library.recyclerview.RVModel
import java.util.Date

/**
 * A wallpaper. Two images are equal when their names are, so an image stays equal to its stored
 * copies while its favorited flag and status change.
 */
class Image(
    var name: String? = null,
    var imageUrl: String? = null,
    var lockImageUrl: String? = null,
    var tags: List<String>? = null,
    var appKey: String? = null,
    var status: Int? = FStatusImage.DEFAULT,
    var favorited: Boolean? = false,
    var timeStamp: Date? = null
) : RVModel, Parcelable {

    override fun equals(other: Any?) = other is Image && other.name == name

    /**
     * Hashes the name to match equals; a null name hashes to 0, so all nameless images are equal.
     */
    override fun hashCode() = name.hashCode()

    /**
     * createFromParcel must read the fields in this same order; writeValue lets null Int, Boolean
     * and date milliseconds survive.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(lockImageUrl)
        parcel.writeStringList(tags)
        parcel.writeString(appKey)
        parcel.writeValue(status)
        parcel.writeValue(favorited)
        parcel.writeValue(timeStamp?.time)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the platform finds the static CREATOR field it needs to rebuild an Image.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel) = Image(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.createStringArrayList(),
            parcel.readString(), parcel.readValue(null) as Int?, parcel.readValue(null) as Boolean?,
            (parcel.readValue(null) as Long?)?.let { Date(it) }
        )

        override fun newArray(size: Int) = arrayOfNulls<Image>(size)
    }
}
