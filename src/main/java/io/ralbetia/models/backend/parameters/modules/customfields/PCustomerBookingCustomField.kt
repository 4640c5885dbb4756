/*
 * Declares the key, display and value strings that each booking custom field exposes on top of
 * PModel. It also supplies a default parcel layout shared with the implementing classes.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.frontend.PModel

 interface PCustomerBookingCustomField : PModel {
    var key: String
    var display: String
    var value: String


     /**
      * Every instance it creates is built as a PCustomFieldComment, whatever class wrote the
      * parcel.
      */
     companion object CREATOR : Parcelable.Creator<PCustomerBookingCustomField> {
        override fun createFromParcel(parcel: Parcel): PCustomerBookingCustomField {
            return PCustomFieldComment(parcel)
        }

        override fun newArray(size: Int): Array<PCustomerBookingCustomField?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes the JSON text, then key, display and value, the order that each class's Parcel
     * constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(key)
        parcel.writeString(display)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0
}
