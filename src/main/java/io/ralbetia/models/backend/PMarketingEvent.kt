/*
 * Builds a marketing event from a backend JSON object, reading each field inside its own try
 * block. When one of the short fields, action_type, notification_type, the dates or assets cannot
 * be read, the exception text is stored in errorOnReadable under that JSON key and the property
 * keeps its default, while later fields are still read. The object also travels between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so the two must change together. Raw date
 * strings are kept privately beside their parsed Date values, and the parcel carries both.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.toDate
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Model class for a marketing event received from the backend
 */

class PMarketingEvent: PModel{
    
    /**
     * Keeps -1 when "id" is missing, null or unreadable.
     */
    override var id                         : Int                = -1                //ID of the element on the backend

    /**
     * The JSON constructor keeps the given object itself. The parcel carries it as its string
     * form, which is parsed again on read.
     */
    override var json                       : JSONObject         = JSONObject()      //JSONObject that represents the server response
    
    var shortTitle                          : String             = ""                //Short title of the event
    /**
     * Unlike the short fields, the long title and long text never record read errors. They stay
     * null when absent.
     */
    var longTitle                           : String?            = null              //Long title of the event
    
    var shortText                           : String             = ""                //Short text of the event
    var longText                            : String?            = null              //Long text of the event
    
    
    
    var shortImage                          : String?            = null              //Image of the event
    var shortImageUrl                       : String?            = null              //Also read from the "short_image" field
    
    var actionType                          : ActionType         = ActionType.NONE   //Action attached to the event
    var actionUrl                           : String?            = null              //URL of the action
    
    var notificationType                    : EventType          = EventType.INFORMATION
    
    /**
     * The raw strings only travel through the parcel. When a date key is missing, toDate is given
     * the empty default.
     */
    private var startDate                   : String             = ""
    private var endDate                     : String             = ""
    /**
     * Date() defaults hold the construction time until toDate replaces them, which does not happen
     * if the JSON constructor returns early.
     */
    var startDatetime                       : Date               = Date()
    var endDatetime                         : Date               = Date()
    
    /**
     * Null unless "assets" holds an array, in which case it is the array's entries in order.
     */
    var imageUrls                           : ArrayList<String>? = null
    
    //Errors raised while reading the JSON fields, by field name
    override var errorOnReadable            : HashMap<String, String> = hashMapOf()
    
    
    constructor(input: JSONObject) {
        try {
            json = input
    
            // isNull is true for both a missing key and JSON null, so getInt only runs when a
            // value exists. For example, {"id":"abc"} makes getInt throw, the error text is stored
            // under "id" and the elvis keeps -1. {"id":"12"} yields 12 because getInt converts
            // numeric strings.
            id              =   try {
                if(!input.isNull("id")) input.getInt("id") else null
            }catch (exception: JSONException){
                errorOnReadable["id"] = exception.toString()
                null
            } ?: id
            
            shortTitle      =   try {
                if(!input.isNull("short_title")) input.getString("short_title") else null
            }catch (exception: JSONException){
                errorOnReadable["short_title"] = exception.toString()
                null
            } ?: shortTitle
            
            // A read failure here is swallowed without an errorOnReadable entry. The catch
            // parameter named json only hides the property inside this catch block.
            longTitle       =   try {
                if(!input.isNull("long_title")){
                    input.getString("long_title")
                }else{
                    null
                }
            }catch (json: JSONException){
                null
            } ?: longTitle
            
            shortText       =   try {
                if(!input.isNull("short_text")) input.getString("short_text") else null
            }catch (exception: JSONException){
                errorOnReadable["short_text"] = exception.toString()
                null
            } ?: shortText
            
            longText        =   try {
                if(!input.isNull("long_text")){
                    input.getString("long_text")
                }else{
                    null
                }
            }catch (json: JSONException){
                null
            } ?: longText
            
            // With no elvis fallback, a missing or unreadable value assigns null directly.
            shortImage      =   try {
                if(!input.isNull("short_image")){
                    input.getString("short_image")
                }else{
                    null
                }
            }catch (json: JSONException){
                null
            }
            // A missing short_image leaves it null; the fields below are read all the same.
            // This reads the same "short_image" field as shortImage, so both hold the same value.
            shortImageUrl      =   try {
                if(!input.isNull("short_image")){
                    input.getString("short_image")
                }else{
                    null
                }
            }catch (json: JSONException){
                null
            } ?: shortImageUrl
            
            // The elvis "return" leaves the constructor when action_type is missing, null or
            // unreadable. In that case actionType stays NONE, and actionUrl, notificationType,
            // both dates and imageUrls keep their defaults.
            actionType       =   ActionType.values().getValue(
                try {
                    if(!input.isNull("action_type")) input.getString("action_type") else null
                }catch (exception: JSONException){
                    errorOnReadable["action_type"] = exception.toString()
                    null
                } ?: return
            )
            
    
            actionUrl       =   try {
                if(!input.isNull("action_url")){
                    input.getString("action_url")
                }else{
                    null
                }
            }catch (json: JSONException){
                null
            } ?: actionUrl
            
            // Same early return: without notification_type, the dates and imageUrls keep their
            // defaults, although actionUrl has already been set.
            notificationType =   EventType.values().getValue(
                try {
                    if(!input.isNull("notification_type")) input.getString("notification_type") else null
                }catch (exception: JSONException){
                    errorOnReadable["notification_type"] = exception.toString()
                    null
                } ?: return
            )
            
            startDate       =   try {
                if(!input.isNull("start_date")) input.getString("start_date") else null
            }catch (exception: JSONException){
                errorOnReadable["start_date"] = exception.toString()
                null
            } ?: startDate
            // toDate runs even when start_date was absent, on the empty default string.
            startDatetime = startDate.toDate()
            
            endDate       =     try {
                if(!input.isNull("end_date")) input.getString("end_date") else null
            }catch (exception: JSONException){
                errorOnReadable["end_date"] = exception.toString()
                null
            } ?: endDate
            endDatetime = endDate.toDate()
            
            // The assets array is read into a local so that imageUrls stays null when the key is
            // missing or unreadable.
            val imageUrlsField    =   try {
                if(!input.isNull("assets")){
                    input.getJSONArray("assets")
                }else{
                    null
                }
            }catch (exception: JSONException){
                errorOnReadable["assets"] = exception.toString()
                null
            }
            if(imageUrlsField != null){
                val imageUrls: ArrayList<String> = ArrayList()
                
                val length = imageUrlsField.length()
                
                for(a in 0 until length){
                    // Each entry is cast to String, so the array is expected to hold only strings.
                    imageUrls.add(imageUrlsField[a] as String)
                }
                
                this.imageUrls = imageUrls
            }
        } catch (exception: JSONException) {
            // Fields assigned before the failure keep their values; the rest keep their defaults.
            exception.printStackTrace()
        }
        
    }
    
    /**
     * Leaves every field at its default, with an empty errorOnReadable.
     */
    constructor() {}
    
    /**
     * Reads the values in exactly the order writeToParcel wrote them. One mismatch would shift
     * every later read onto the wrong value.
     */
    constructor(parcel: Parcel) {
        // Parses again the text produced by json.toString() in writeToParcel.
        json            = JSONObject(parcel.readString());       id             = parcel.readInt()
            
        shortTitle      = parcel.readString();                   longTitle      = parcel.readString()
        shortText       = parcel.readString();                   longText       = parcel.readString()
        
        shortImage      = parcel.readString();                   shortImageUrl  = parcel.readString()
    
        // Enums travel as their stringValue and are mapped back through getValue on values().
        actionType       = ActionType.values().getValue(parcel.readString());      actionUrl      = parcel.readString()
    
        notificationType = EventType.values().getValue(parcel.readString())
    
        // Each date comes back as a Serializable and is cast back to Date.
        startDate       = parcel.readString();                                           startDatetime  = parcel.readSerializable() as Date
        endDate         = parcel.readString();                                           endDatetime    = parcel.readSerializable() as Date
    
        imageUrls       = parcel.createStringArrayList()
    
        //Read the error on readable map
        val errorSize = parcel.readInt()
        // errorSize is the count prefix written before the key/value pairs.
        for (i in 0 until errorSize) {
            errorOnReadable[parcel.readString()] = parcel.readString()
        }
    }
    
    /**
     * Order: json, id, titles, texts, images, action, notification type, dates, imageUrls, then
     * the error map. The Parcel constructor depends on this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int){
        dest.writeString(json            .toString());      dest.writeInt(id);
            
        dest.writeString(shortTitle);                       dest.writeString(longTitle)
        dest.writeString(shortText);                        dest.writeString(longText)
        
        dest.writeString(shortImage);                       dest.writeString(shortImageUrl)
        dest.writeString(actionType.stringValue);           dest.writeString(actionUrl)
            
        dest.writeString(notificationType.stringValue)
    
        dest.writeString(startDate);                        dest.writeSerializable(startDatetime)
        dest.writeString(endDate);                          dest.writeSerializable(endDatetime)
        
        // writeStringList marks a null list, and createStringArrayList turns that mark back into
        // null.
        dest.writeStringList(imageUrls)
        
        // The size goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable){
            dest.writeString(key)
            dest.writeString(value)
        }
    }
    
    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int { return 0 }
    
    
    /**
     * Android finds the Creator through a static field named CREATOR, and naming the companion
     * CREATOR exposes it that way.
     */
    companion object CREATOR : Parcelable.Creator<PMarketingEvent> {
        override fun createFromParcel(parcel: Parcel): PMarketingEvent { return PMarketingEvent(parcel) }
        /**
         * Returns an array of nulls that the framework fills in itself.
         */
        override fun newArray(size: Int): Array<PMarketingEvent?> { return arrayOfNulls(size) }
    }
}
