/*
 * Models a territory's server parameters as a top-level object with nested parts for booking, zone
 * info, geography and payment. Each part is built either from a JSONObject or from a Parcel. The
 * JSON constructors keep the raw object in json, then read keys in a fixed order, and most stop at
 * the first key for which safeGet yields null, so later fields keep their defaults. Each class
 * writes its fields to a Parcel, and its Parcel constructor must read them back in exactly that
 * order; nested parts go through their own writeToParcel and CREATOR. The top-level date helpers
 * compare days by formatted calendar date, or filter lists against the current time.
 */
package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.Modules
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Used both as the type of territoryKey and as the class token passed to safeGet when that key is
 * read.
 */
private typealias TerritoryKey = String
/**
 * Multidate, Referral and PaymentFeatures extend this type and override its isEnable and json, so
 * those members must stay overridable there.
 */
private typealias Feature = PServerParameters.Feature

/**
 * When built from JSON, id stays -1 and errorOnReadable stays empty; only the Parcel path restores
 * them.
 */
class PTerritoryParameters() : PModel {

    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = hashMapOf<String, String>()
    override var id: Int = -1
    var territoryKey: TerritoryKey = ""
    var territoryTags: List<String> = mutableListOf()
    var bookingFeatures: BookingFeatures = BookingFeatures()
    var zoneInfos: ZoneInfos = ZoneInfos()
    var geography: Geography = Geography()
    var paymentFeatures : PaymentFeatures = PaymentFeatures()
    /**
     * Stays null unless the JSON constructor reaches the extras step; writeParcelable and
     * readParcelable carry a null value through a Parcel.
     */
    var extras: Modules? = null

    constructor(json : JSONObject) : this() {
        try {
            // Stored before any key is read, so the raw object is kept even when a later step
            // returns early.
            this.json = json
            // A missing territory_key returns at once, leaving the key at its initial value and
            // every part below unset; isTerritoryKeyNull then reports true.
            this.territoryKey = json.safeGet("territory_key", TerritoryKey::class.java) ?: return
            val tagsArray = json.safeGet("territory_tags", JSONArray::class.java) ?: return
            val tags = ArrayList<String>()
            // Each tag element is cast to String, and the list is assigned to territoryTags only
            // after the whole loop completes.
            for (i in 0 until tagsArray.length()) {
                tags.add(tagsArray.get(i) as String)
            }
            this.territoryTags = tags
            // These four parts are handed possibly-null objects with no early return, so a missing
            // section still reaches the nested constructor, which keeps its defaults when given
            // null.
            this.bookingFeatures = BookingFeatures(json.safeGet("booking", JSONObject::class.java))
            this.zoneInfos = ZoneInfos(json.safeGet("zone_infos", JSONObject::class.java))
            this.geography = Geography(json.safeGet("geography", JSONObject::class.java))
            this.paymentFeatures = PaymentFeatures(json.safeGet("payment", JSONObject::class.java))
            this.extras = Modules(json.safeGet("extras", JSONObject::class.java))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        // The field order here must match writeToParcel below exactly, because Parcel values are
        // read by position, not by name.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        territoryKey = parcel.readString()
        territoryTags= parcel.createStringArrayList()
        bookingFeatures = parcel.readParcelable(BookingFeatures::class.java.classLoader)
        zoneInfos = parcel.readParcelable(ZoneInfos::class.java.classLoader)
        geography = parcel.readParcelable(Geography::class.java.classLoader)
        paymentFeatures = parcel.readParcelable(PaymentFeatures::class.java.classLoader)
        extras = parcel.readParcelable(Modules::class.java.classLoader)
        // read errors stored as a count followed by key/value pairs
        var size: Int = parcel.readInt()
        repeat(size) {
            errorOnReadable.put(parcel.readString(), parcel.readString())
        }
    }

    class BookingFeatures() : PModel {
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = hashMapOf<String, String>()
        override var id: Int = -1
        var maxBookingDay: Int = -1
        var maxSeatsInBus: Int = -1
        var cancellationThreshold: Int = -1
        var multidate: Multidate = Multidate()
        var multinode: Feature = Feature()
        var changeBookingSeat: Feature= Feature()
        var availableServices: List<Date> = listOf()

        constructor(json : JSONObject?): this(){
            json?.let {
                try {
                    this.json = it
                    // Each of the three ints is read through optional with its current value, -1,
                    // as the third argument, and !! requires a non-null result.
                    this.maxBookingDay = it.optional("max_booking_day", Int::class.javaPrimitiveType, maxBookingDay)!!
                    this.maxSeatsInBus = it.optional("max_seats_in_bus", Int::class.javaPrimitiveType, maxSeatsInBus)!!
                    this.cancellationThreshold = it.optional("cancellation_threshold", Int::class.javaPrimitiveType, cancellationThreshold)!!
                    // Unlike the top level, the sub-features have no early return, so a missing
                    // object is passed on as null.
                    this.multidate = Multidate(it.safeGet("multi_date", JSONObject::class.java))
                    this.multinode = Feature(it.safeGet("multinode", JSONObject::class.java))
                    this.changeBookingSeat = Feature(it.safeGet("change_booking_seats", JSONObject::class.java))
                    // The third argument is an empty JSONArray, so when the key is absent the loop
                    // runs zero times and availableServices becomes an empty list.
                    val servicesArray = it.optional("all_available_services", JSONArray::class.java, JSONArray())!!
                    val services = ArrayList<Date?>()
                    for (i in 0 until servicesArray.length()) {
                        // Each entry must be a string, and the toDate extension turns it into a
                        // Date.
                        services.add((servicesArray.get(i) as String).toDate())
                    }
                    this.availableServices = services as List<Date>
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The read order mirrors writeToParcel: multidate, changeBookingSeat, multinode, then
         * availableServices as their times.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            maxBookingDay = parcel.readInt()
            maxSeatsInBus = parcel.readInt()
            cancellationThreshold = parcel.readInt()
            multidate = parcel.readParcelable(Multidate::class.java.classLoader)
            changeBookingSeat = parcel.readParcelable(Multidate::class.java.classLoader)
            multinode = parcel.readParcelable(Feature::class.java.classLoader)
            // Dates travel as epoch milliseconds: writeToParcel maps each Date to its time, and
            // this line maps each long back, so a Date whose time is 86400000 comes back with the
            // same time.
            availableServices = parcel.createLongArray()!!.map { Date(it) }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeInt(maxBookingDay)
            parcel.writeInt(maxSeatsInBus)
            parcel.writeInt(cancellationThreshold)
            parcel.writeParcelable(multidate, flags)
            parcel.writeParcelable(changeBookingSeat, flags)
            parcel.writeParcelable(multinode, flags)
            // errorOnReadable is not written, so it is empty after a round trip.
            parcel.writeLongArray(availableServices.map { it.time }.toLongArray())
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BookingFeatures> {
            override fun createFromParcel(parcel: Parcel): BookingFeatures {
                return BookingFeatures(parcel)
            }

            override fun newArray(size: Int): Array<BookingFeatures?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Carries no id, and neither parcel method writes or reads one.
     */
    class Multidate() : Feature() {
        override var isEnable: Boolean = false
        override var json: JSONObject = JSONObject()
        var maxBookingDates: Int = -1

        constructor(jsonObject : JSONObject?): this(){
            jsonObject?.let {
                try {
                    this.json = it
                    // Reads from this.json, which was just set to it. A missing enabled key
                    // returns before max_bookable_dates is read, leaving maxBookingDates at -1.
                    this.isEnable = json.safeGet("enabled", Boolean::class.javaPrimitiveType) ?: return
                    this.maxBookingDates = json.safeGet("max_bookable_dates", Int::class.javaPrimitiveType) ?: return
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            // The boolean travels as a byte: true is written as 1, and any non-zero byte reads
            // back as true.
            isEnable = parcel.readByte() != 0.toByte()
            maxBookingDates = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeByte(if (isEnable) 1 else 0)
            parcel.writeInt(maxBookingDates)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Multidate> {
            override fun createFromParcel(parcel: Parcel): Multidate {
                return Multidate(parcel)
            }

            override fun newArray(size: Int): Array<Multidate?> {
                return arrayOfNulls(size)
            }
        }
    }


    class Geography()  : PModel {
        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = hashMapOf<String, String>()
        var areaName: String = ""
        var defaultLat: Double = 0.0
        var defaultLng: Double = 0.0

        constructor(json : JSONObject?): this(){
            json?.let {
                try {
                    this.json = it

                    // A missing area_name skips both coordinates, so they stay at 0.0 and 0.0; a
                    // missing latitude likewise skips the longitude.
                    this.areaName = it.safeGet("area_name", String::class.java) ?: return
                    this.defaultLat = it.safeGet("default_latitude", Double::class.javaPrimitiveType) ?: return
                    this.defaultLng = it.safeGet("default_longitude", Double::class.javaPrimitiveType) ?: return
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            areaName = parcel.readString()
            defaultLat = parcel.readDouble()
            defaultLng = parcel.readDouble()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeString(areaName)
            parcel.writeDouble(defaultLat)
            parcel.writeDouble(defaultLng)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Geography> {
            override fun createFromParcel(parcel: Parcel): Geography {
                return Geography(parcel)
            }

            override fun newArray(size: Int): Array<Geography?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Its JSON constructor takes a non-null object, and PaymentFeatures calls it only after its
     * own null check on referral.
     */
    class Referral() : Feature(){

        override var isEnable: Boolean = false
        override var json: JSONObject = JSONObject()
        var sponsorBalance: Int = -1
        var referralImage: String = ""

        constructor(jsonObject: JSONObject) : this() {
            try {
                this.json = jsonObject
                // Keys are read as enabled, then sponsor_balance_gift_value, then
                // referral_image_url. The first missing one ends reading, so sponsorBalance can
                // stay -1 while isEnable is already set.
                this.isEnable = jsonObject.safeGet("enabled", Boolean::class.javaPrimitiveType) ?: return
                this.sponsorBalance = jsonObject.safeGet("sponsor_balance_gift_value", Int::class.javaPrimitiveType) ?: return
                this.referralImage = jsonObject.safeGet("referral_image_url", String::class.java) ?: return
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            isEnable = parcel.readByte() != 0.toByte()
            sponsorBalance = parcel.readInt()
            referralImage = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeByte(if (isEnable) 1 else 0)
            parcel.writeInt(sponsorBalance)
            parcel.writeString(referralImage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Referral> {
            override fun createFromParcel(parcel: Parcel): Referral {
                return Referral(parcel)
            }

            override fun newArray(size: Int): Array<Referral?> {
                return arrayOfNulls(size)
            }
        }
    }

    class PaymentFeatures() : Feature() {
        override var isEnable: Boolean = false
        override var json: JSONObject = JSONObject()
        var currency: String = ""
        var promoCode: Feature = Feature()
        var onBoard: Feature = Feature()
        var creditCard: Feature = Feature()
        var credit: Feature = Feature()
        var referral: Referral = Referral()

        constructor(jsonObject: JSONObject?) : this() {
            jsonObject?.let {
                try {
                    this.json = it

                    this.isEnable = json.safeGet("enabled", Boolean::class.javaPrimitiveType) ?: return
                    this.currency = json.safeGet("currency", String::class.java) ?: return
                    // Each sub-object uses ?: return, so the first missing one stops the rest. For
                    // example, without creditcard, promoCode and onBoard are filled, but
                    // creditCard, credit and referral keep fresh defaults.
                    this.promoCode = Feature(json.safeGet("promocode", JSONObject::class.java) ?: return)
                    this.onBoard = Feature(json.safeGet("onboard", JSONObject::class.java) ?: return)
                    this.creditCard = Feature(json.safeGet("creditcard", JSONObject::class.java) ?: return)
                    this.credit  = Feature(json.safeGet("credit", JSONObject::class.java) ?: return)
                    this.referral = Referral(json.safeGet("referral", JSONObject::class.java) ?: return)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            isEnable = parcel.readByte() != 0.toByte()
            currency = parcel.readString()
            promoCode = parcel.readParcelable(Feature::class.java.classLoader)
            onBoard = parcel.readParcelable(Feature::class.java.classLoader)
            creditCard = parcel.readParcelable(Feature::class.java.classLoader)
            credit = parcel.readParcelable(Feature::class.java.classLoader)
            referral = parcel.readParcelable(Referral::class.java.classLoader)
        }

        /**
         * The order is json, the flag byte, currency, then the five sub-parts; the Parcel
         * constructor reads them in the same sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeByte(if (isEnable) 1 else 0)
            parcel.writeString(currency)
            parcel.writeParcelable(promoCode, flags)
            parcel.writeParcelable(onBoard, flags)
            parcel.writeParcelable(creditCard, flags)
            parcel.writeParcelable(credit, flags)
            parcel.writeParcelable(referral, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PaymentFeatures> {
            override fun createFromParcel(parcel: Parcel): PaymentFeatures {
                return PaymentFeatures(parcel)
            }

            override fun newArray(size: Int): Array<PaymentFeatures?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ZoneInfos() : PModel {
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = hashMapOf<String, String>()
        override var id: Int = -1
        var webUrl: String = ""
        var sliderImagesUrl: List<String> = mutableListOf()
        var backgroundImageUrl: String? = null
        var shortImageUrl: String? = null
        var zoneInfoURL: String? = null
        var serviceInfoURL: String? = null


        constructor(json : JSONObject?): this(){
            json?.let {
                try {
                    this.json = it
                    // background_image_url and short_image_url are assigned without an early
                    // return, so they may be null; the other four keys end reading when missing.
                    this.backgroundImageUrl = it.safeGet("background_image_url", String::class.java)
                    this.webUrl = it.safeGet("web_url", String::class.java) ?: return
                    val sliderArray = it.safeGet("slider_images_url", JSONArray::class.java) ?: return
                    val sliderImages = ArrayList<String>()
                    for (i in 0 until sliderArray.length()) {
                        sliderImages.add(sliderArray.get(i) as String)
                    }
                    this.sliderImagesUrl = sliderImages
                    // Read after the slider list, so a missing slider_images_url leaves
                    // shortImageUrl null even when short_image_url is present.
                    this.shortImageUrl = it.safeGet("short_image_url", String::class.java)
                    this.zoneInfoURL = it.safeGet("zone_info_url", String::class.java) ?: return
                    this.serviceInfoURL = it.safeGet("service_info_url", String::class.java) ?: return
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * json, the two image URLs, webUrl, the slider list, id, zoneInfoURL and serviceInfoURL
         * are carried.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            backgroundImageUrl = parcel.readString()
            webUrl = parcel.readString()
            sliderImagesUrl = parcel.createStringArrayList()
            shortImageUrl = parcel.readString()
            id = parcel.readInt()
            zoneInfoURL = parcel.readString()
            serviceInfoURL = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            // writeString accepts the nullable image and info URLs, and readString returns a null
            // written this way as null.
            parcel.writeString(backgroundImageUrl)
            parcel.writeString(webUrl)
            parcel.writeStringList(sliderImagesUrl)
            parcel.writeString(shortImageUrl)
            parcel.writeInt(id)
            parcel.writeString(zoneInfoURL)
            parcel.writeString(serviceInfoURL)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ZoneInfos> {
            override fun createFromParcel(parcel: Parcel): ZoneInfos {
                return ZoneInfos(parcel)
            }

            override fun newArray(size: Int): Array<ZoneInfos?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * True while territoryKey still holds its initial value, which is the case when the JSON
     * constructor finds no territory_key.
     */
    fun isTerritoryKeyNull() : Boolean{
        return territoryKey == ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(territoryKey)
        parcel.writeStringList(territoryTags)
        parcel.writeParcelable(bookingFeatures, flags)
        parcel.writeParcelable(zoneInfos, flags)
        parcel.writeParcelable(geography, flags)
        parcel.writeParcelable(paymentFeatures, flags)
        parcel.writeParcelable(extras, flags)
        // Errors are written as a count followed by alternating keys and values in map iteration
        // order. The reader rebuilds a map from them, so that order does not matter.
        parcel.writeInt(errorOnReadable.size)
        for (mutableEntry in errorOnReadable) {
            parcel.writeString(mutableEntry.key)
            parcel.writeString(mutableEntry.value)
        }
    }

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Android's Parcelable
     * mechanism looks up; each nested class follows the same pattern.
     */
    companion object CREATOR : Parcelable.Creator<PTerritoryParameters> {
        override fun createFromParcel(parcel: Parcel): PTerritoryParameters {
            return PTerritoryParameters(parcel)
        }

        override fun newArray(size: Int): Array<PTerritoryParameters?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Formats both dates as day/month/year in the default time zone and compares the strings. So 09:00
 * and 23:59 on one day give true, while 23:59 and 00:01 the next day give false.
 */
fun Date.isSameDay(from: Date) : Boolean {
    // A new formatter is built on each call, so no instance is shared between callers.
    val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    return simpleDateFormat.format(this).equals(simpleDateFormat.format(from)) ?: false
}

/**
 * Applies the same test as isSameDay, with both dates passed as plain arguments.
 */
fun compareDateDays(from: Date, to: Date) : Boolean {
    val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    return simpleDateFormat.format(from)?.equals(simpleDateFormat.format(to)) ?: false
}

/**
 * Scans in order and returns at the first same-day match; an empty list gives false.
 */
fun List<Date>.containsDay(of: Date) : Boolean {
    for (item in this) {
        if (item.isSameDay(of)) {
            return true
        }
    }

    return false
}

/**
 * Runs the same scan as containsDay, using compareDateDays on each element.
 */
fun compareDays(between: List<Date>, and: Date) : Boolean {
    for (item in between) {
        if (compareDateDays(item, and)) {
            return true
        }
    }

    return false
}

/**
 * Keeps dates at or after the current instant, to the millisecond, so a time earlier today is
 * dropped even though it falls on today.
 */
fun List<Date>.futuresOnly() : List<Date>  {
    val futuresOnly = mutableListOf<Date>()

    this.forEach {
        // A new Date() is taken for each element, so the reference instant moves forward slightly
        // during the loop.
        if (it.compareTo(Date()) >= 0) {
            futuresOnly.add(it)
        }
    }

    return futuresOnly
}

fun excludePastDays(from: List<Date>) :  List<Date> {
    val futureDates = mutableListOf<Date>()
    from.forEach {
        // The current time is taken again for each element rather than once before the loop.
        val diff = getDaysDifference(Date(), it)
        if (diff >= 0) {
            futureDates.add(it)
        }
    }

    return futureDates
}

/**
 * Takes the absolute gap, so argument order does not matter, and converts it to whole days by
 * truncation: 36 hours gives 1, and 23 hours gives 0.
 */
fun getDaysDifference(date1: Date, date2: Date) : Long {
    val difference = Math.abs(date2.time - date1.time)
    return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
}
