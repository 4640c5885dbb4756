/*
 * Holds a popup's title, message, button labels, link and image, filled from a JSONObject and
 * carried between Android components as a Parcelable. The JSON constructor reads each key on its
 * own, so one bad key is recorded in errorOnReadable without stopping the other keys. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PPopup : PModel {

    var title: String = ""
    var message: String = ""
    var cancelButtonTitle: String = ""
    var urlButtonTitle: String? = null
    var urlButtonLink: String? = null
    var image: String? = null

    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()
    /**
     * Stays -1 when "id" is missing, null or unreadable.
     */
    override var id: Int = -1

    constructor(json: JSONObject) {
        try {
            this.json = json
            // Missing or null keys keep the current value; read errors are recorded per key
            id = try { if(!json.isNull("id")){json.getInt("id")}else{null} } catch (e: JSONException) { errorOnReadable["id"] = e.toString();null } ?: id
            // Example: for {"title":"Hi","image":null}, title becomes "Hi" and message keeps its
            // default "".
            title = try { if(!json.isNull("title")){json.getString("title")}else{null} } catch (e: JSONException) { errorOnReadable["title"] = e.toString();null } ?: title
            message = try { if(!json.isNull("message")){json.getString("message")}else{null} } catch (e: JSONException) { errorOnReadable["message"] = e.toString();null } ?: message
            cancelButtonTitle = try { if(!json.isNull("cancel_button_title")){json.getString("cancel_button_title")}else{null} } catch (e: JSONException) { errorOnReadable["cancel_button_title"] = e.toString();null } ?: cancelButtonTitle
            // The three optional fields have no elvis fallback, so a missing, null or unreadable
            // key leaves them null.
            urlButtonTitle = try { if(!json.isNull("url_button_title")){json.getString("url_button_title")}else{null} } catch (e: JSONException) { errorOnReadable["url_button_title"] = e.toString();null }
            urlButtonLink = try { if(!json.isNull("url_button_link")){json.getString("url_button_link")}else{null} } catch (e: JSONException) { errorOnReadable["url_button_link"] = e.toString();null }
            image = try { if(!json.isNull("image")){json.getString("image")}else{null} } catch (e: JSONException) { errorOnReadable["image"] = e.toString();null }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor() {
    }

    constructor(parcel: Parcel) {
        // Reads mirror writeToParcel step by step; reordering either side would shift every later
        // value.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        title = parcel.readString()
        message = parcel.readString()
        cancelButtonTitle = parcel.readString()
        urlButtonTitle = parcel.readString()
        urlButtonLink = parcel.readString()
        image = parcel.readString()
        // Pair count precedes the key/value strings, so the loop knows how many to read.
        val errorOnReadableSize = parcel.readInt()
        for(i in 0 until errorOnReadableSize){
            errorOnReadable[parcel.readString()] = parcel.readString()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(cancelButtonTitle)
        parcel.writeString(urlButtonTitle)
        parcel.writeString(urlButtonLink)
        parcel.writeString(image)
        // Size first, then each key followed by its value, matching the reader's loop.
        parcel.writeInt(errorOnReadable.size)
        for(e in errorOnReadable){
            parcel.writeString(e.key)
            parcel.writeString(e.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PPopup> {
        override fun createFromParcel(parcel: Parcel): PPopup {
            return PPopup(parcel)
        }

        override fun newArray(size: Int): Array<PPopup?> {
            return arrayOfNulls(size)
        }
    }
}
