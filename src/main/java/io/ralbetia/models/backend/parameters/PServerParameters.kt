/*
 * Turns the server's settings JSON into a tree of typed blocks (contact links, user settings,
 * feature switches, feedback options, update state and signup fields) and lets that tree pass
 * between Android components as Parcelables. Each block keeps the raw JSONObject it came from, an
 * id and an errorOnReadable map, and can be built three ways: empty with defaults, from a
 * JSONObject, or from a Parcel. Several JSON constructors fill fields in a fixed order and stop at
 * the first null result through ?: return, so the fields after it keep their defaults. Each
 * writeToParcel writes fields in exactly the order its Parcel constructor reads them back, so the
 * two must always be changed together.
 */
package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomField
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getValue
import org.json.JSONException
import org.json.JSONObject

/**
 * Représente les paramètres fournis par le serveur
 */
class PServerParameters : PModel {
    /**
     * Informations de contacts (adresse mail, téléphone et site internet)
     */
    var contact = Contact()

    /**
     * Informations de l'utilisateur (mode de connexion)
     */
    var userSettings = UserSettings()

    /**
     * Options de modification de l'application
     */
    var appFeatures = AppFeatures()

    /**
     * Options des différentes fonctionnalités relative à l'envoi de feedback de l'utilisateur
     */
    var feedback = Feedback()

    /**
     * Renseigne si une mise à jour de l'application est nécessaire ou recommandée
     */
    var appState = AppState.UP_TO_DATE

    /**
     * Built last by the JSON constructor, so any earlier early return leaves this as an empty
     * SignupFeature.
     */
    var signupFeatures: SignupFeature = SignupFeature()

    /**
     * Contact channels and legal or web links read from the "contact" block.
     */
    class Contact : PModel {
        var email: String? = null
        var phone: String? = null
        var url: String? = null
        var facebookUrl: String? = null
        var twitterUrl: String? = null
        // The five link fields below are non-null and start as empty strings, so a link the
        // constructor never reaches reads as "" rather than null.
        var cvgUrl = ""
        var policyUrl = ""
        var termsUrl = ""
        var websiteUrl = ""
        var gdprTermsUrl = ""

        // None of the JSON constructors in this file assign id, so it stays -1 unless a caller
        // sets it; it is still carried through the parcel.
        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        constructor()

        // The five optional contact fields are read with no error map and may end up null. The
        // link fields are then read in sequence, and the first null result ends the constructor.
        // For example, if "terms_url" is missing, cvgUrl and policyUrl are filled, while termsUrl,
        // websiteUrl and gdprTermsUrl stay "".
        constructor(jsonObject: JSONObject) {
            json = jsonObject
            email = json.getNullableString("contact_mail")
            phone = json.getNullableString("contact_phone")
            url = json.getNullableString("contact_url")
            facebookUrl = json.getNullableString("facebook_url")
            twitterUrl = json.getNullableString("twitter_url")
            cvgUrl = json.getNullableString("cvg_link_url", errorOnReadable) ?: return
            policyUrl = json.getNullableString("private_policy_url", errorOnReadable) ?: return
            termsUrl = json.getNullableString("terms_url", errorOnReadable) ?: return
            websiteUrl = json.getNullableString("website_url", errorOnReadable) ?: return
            gdprTermsUrl = json.getNullableString("gdpr_use_terms_url", errorOnReadable) ?: return
        }

        // Reads back exactly what writeToParcel wrote: the JSON text, id, the ten strings in
        // declaration order, then a count followed by that many key/value pairs.
        constructor(parcel: Parcel) : this() {
            try {
                // The raw JSON travels as its string form and is parsed again here, so json is a
                // new object, not the one the sender held.
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                email = parcel.readString()
                phone = parcel.readString()
                url = parcel.readString()
                facebookUrl = parcel.readString()
                twitterUrl = parcel.readString()
                cvgUrl = parcel.readString()
                policyUrl = parcel.readString()
                termsUrl = parcel.readString()
                websiteUrl = parcel.readString()
                gdprTermsUrl = parcel.readString()
                // This count is written by writeToParcel just before the pairs, so it tells the
                // loop how many key/value strings follow.
                val size = parcel.readInt()
                for (index in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    errorOnReadable[key] = value
                }
            } catch (e: Throwable) {
                throw e
            }
        }

        // The order here must stay in step with the Parcel constructor above; adding, removing or
        // moving a write shifts every later read.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeString(email)
            parcel.writeString(phone)
            parcel.writeString(url)
            parcel.writeString(facebookUrl)
            parcel.writeString(twitterUrl)
            parcel.writeString(cvgUrl)
            parcel.writeString(policyUrl)
            parcel.writeString(termsUrl)
            parcel.writeString(websiteUrl)
            parcel.writeString(gdprTermsUrl)
            // The map is flattened as its size followed by alternating key and value strings.
            parcel.writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        // Zero means the parcel holds no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Android locates this companion through the CREATOR name when it rebuilds a Contact with
        // readParcelable.
        companion object CREATOR : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(parcel)
            }

            /**
             * Required by Parcelable.Creator; it only allocates an empty array of the requested
             * size.
             */
            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The "user" block: which identifier users log in with, whether their last name is private,
     * and which identifier remote notifications address.
     */
    class UserSettings : PModel {
        /**
         * stringValue holds the server-side spelling, which is also the form written to the
         * parcel.
         */
        enum class LoginType(override val stringValue: String) : StringRepresentable {
            EMAIL("email"),
            PHONE_NUMBER("phone_number")
        }

        enum class NotificationType(override val stringValue: String) : StringRepresentable {
            EMAIL("email"),
            ID("id")
        }

        /**
         * The defaults EMAIL, an off Feature and ID remain in place whenever the JSON constructor
         * returns early.
         */
        var loginType = LoginType.EMAIL
        var privateLastName = Feature()
        var remoteNotificationId = NotificationType.ID

        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        constructor()

        constructor(jsonObject: JSONObject) {
            json = jsonObject
            // If "login_type" is missing or unreadable, the constructor returns at once, so
            // privateLastName and remoteNotificationId keep their defaults even when the JSON
            // holds them.
            loginType = json.getNullableEnum<LoginType>("login_type", errorOnReadable) ?: return
            // A missing "private_last_name" object still yields a Feature, built from null, whose
            // isEnable stays false.
            privateLastName = Feature(json.getNullableObject("private_last_name", errorOnReadable))
            remoteNotificationId = json.getNullableEnum<NotificationType>(
                "remote_notification_user_id",
                errorOnReadable
            ) ?: return
        }

        /**
         * Enums arrive as their stringValue and are turned back into constants through getValue;
         * the order matches writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                loginType = parcel.readString().getValue()
                // writeToParcel always writes a non-null privateLastName, so the !! holds for
                // parcels this class produced.
                privateLastName = parcel.readParcelable(Feature::class.java.classLoader)!!
                remoteNotificationId = parcel.readString().getValue()
                val size = parcel.readInt()
                for (index in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    errorOnReadable[key] = value
                }
            } catch (e: Throwable) {
                throw e
            }
        }

        /**
         * Enums go out as stringValue and privateLastName as a nested Parcelable; the order here
         * is the order the Parcel constructor reads.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeString(loginType.stringValue)
            parcel.writeParcelable(privateLastName, flags)
            parcel.writeString(remoteNotificationId.stringValue)
            parcel.writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserSettings> {
            override fun createFromParcel(parcel: Parcel): UserSettings {
                return UserSettings(parcel)
            }

            override fun newArray(size: Int): Array<UserSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * On/off switches for driver, passenger and dispatch actions, read from the "features" block.
     */
    class AppFeatures : PModel {
        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "favoris".
         */
        var favorites: Feature? = null

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "appel du conducteur".
         *
         */
        var callDriver: Feature? = null

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "réservation par le
         * conducteur".
         *
         */
        var bookingByDriver: Feature? = null

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "retrait d'un passager".
         *
         */
        var removePassenger: Feature? = null

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "appel du client".
         *
         */
        var callCustomer: Feature? = null

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "appel de la centrale".
         *
         */
        var callCentral: Feature? = null

        /**
         * Filled from the "early_dropoff" key, in the same way as the other switches.
         */
        var earlyDropoff: Feature? = null

        constructor()

        /**
         * Unlike the other blocks, nothing here ends early and no error map is passed: each of the
         * seven keys yields a Feature, and a missing key gives one with isEnable false. After this
         * constructor no field is null; only the empty constructor leaves them null.
         */
        constructor(jsonObject: JSONObject) {
            json = jsonObject
            favorites = Feature(json.getNullableObject("favorites"))
            callDriver = Feature(json.getNullableObject("call_driver"))
            bookingByDriver = Feature(json.getNullableObject("booking_driver"))
            removePassenger = Feature(json.getNullableObject("remove_passenger"))
            callCustomer = Feature(json.getNullableObject("call_customer"))
            callCentral = Feature(json.getNullableObject("call_central"))
            earlyDropoff = Feature(json.getNullableObject("early_dropoff"))
        }

        /**
         * The fields are nullable, so readParcelable may return null here without a !!; this
         * matters for an AppFeatures made by the empty constructor, whose null fields are written
         * as null entries.
         */
        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                favorites = parcel.readParcelable(Feature::class.java.classLoader)
                callDriver = parcel.readParcelable(Feature::class.java.classLoader)
                bookingByDriver = parcel.readParcelable(Feature::class.java.classLoader)
                removePassenger = parcel.readParcelable(Feature::class.java.classLoader)
                callCustomer = parcel.readParcelable(Feature::class.java.classLoader)
                callCentral = parcel.readParcelable(Feature::class.java.classLoader)
                earlyDropoff = parcel.readParcelable(Feature::class.java.classLoader)
                val size = parcel.readInt()
                for (index in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    errorOnReadable[key] = value
                }
            } catch (e: Throwable) {
                throw e
            }
        }

        /**
         * The seven Features are written in the same fixed order the Parcel constructor reads
         * them: favorites, callDriver, bookingByDriver, removePassenger, callCustomer,
         * callCentral, earlyDropoff.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(favorites, flags)
            parcel.writeParcelable(callDriver, flags)
            parcel.writeParcelable(bookingByDriver, flags)
            parcel.writeParcelable(removePassenger, flags)
            parcel.writeParcelable(callCustomer, flags)
            parcel.writeParcelable(callCentral, flags)
            parcel.writeParcelable(earlyDropoff, flags)
            parcel.writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AppFeatures> {
            override fun createFromParcel(parcel: Parcel): AppFeatures {
                return AppFeatures(parcel)
            }

            override fun newArray(size: Int): Array<AppFeatures?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Switches for the feedback a user can send, read from the "feedback" block.
     */
    class Feedback : PModel {
        /**
         * Représente les options de l'évaluation de la course
         */
        var rateRide = Feature()

        /**
         * Filled from the "rate_driver" key; it is read and parcelled before rateRide even though
         * it is declared after it.
         */
        var rateDriver = Feature()

        /**
         * Représente l'état active ou désactivée de la fonctionnalité "voter pour les lignes de bus"
         */
        var voteForBusLines = Feature()

        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        constructor()

        /**
         * The three reads do not end early, so each Feature is always replaced; an absent key
         * gives a Feature with isEnable false.
         */
        constructor(jsonObject: JSONObject) {
            json = jsonObject
            rateDriver = Feature(json.getNullableObject("rate_driver", errorOnReadable))
            rateRide = Feature(json.getNullableObject("rate_ride", errorOnReadable))
            voteForBusLines =
                Feature(json.getNullableObject("vote_for_bus_lines", errorOnReadable))
        }

        /**
         * The read order is rateDriver, rateRide, voteForBusLines, matching writeToParcel; the !!
         * calls hold because all three fields are non-null when written.
         */
        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                rateDriver = parcel.readParcelable(Feature::class.java.classLoader)!!
                rateRide = parcel.readParcelable(Feature::class.java.classLoader)!!
                voteForBusLines = parcel.readParcelable(Feature::class.java.classLoader)!!
                val size = parcel.readInt()
                for (index in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    errorOnReadable[key] = value
                }
            } catch (e: Throwable) {
                throw e
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(rateDriver, flags)
            parcel.writeParcelable(rateRide, flags)
            parcel.writeParcelable(voteForBusLines, flags)
            parcel.writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Feedback> {
            override fun createFromParcel(parcel: Parcel): Feedback {
                return Feedback(parcel)
            }

            override fun newArray(size: Int): Array<Feedback?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps the custom user fields offered at signup, taken from the "signup" block.
     */
    class SignupFeature : PModel {
        var user: PCustomField = PCustomField()

        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        constructor()

        /**
         * A null object leaves every default in place. A non-null one must contain
         * custom_fields.user, or getJSONObject throws a JSONException that this constructor passes
         * on to its caller.
         */
        @Throws(JSONException::class)
        constructor(jsonObject: JSONObject?) {
            jsonObject?.let {
                json = it
                // json is assigned before the custom fields are looked up, so it keeps the raw
                // block even when the lookup throws.
                user = PCustomField(getUserCustomFields(it))
            }
        }

        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                // writeToParcel always writes a non-null user, so the !! holds for parcels built
                // by this class.
                user = parcel.readParcelable(PCustomField::class.java.classLoader)!!
                val size = parcel.readInt()
                for (index in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readString()
                    errorOnReadable[key] = value
                }
            } catch (e: Throwable) {
                throw e
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(user, flags)
            parcel.writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        /**
         * Uses getJSONObject rather than a nullable helper, so a missing "custom_fields" or "user"
         * key throws a JSONException instead of returning null.
         */
        @Throws(JSONException::class)
        private fun getUserCustomFields(json: JSONObject): JSONObject {
            return json.getJSONObject("custom_fields").getJSONObject("user")
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SignupFeature> {
            override fun createFromParcel(parcel: Parcel): SignupFeature {
                return SignupFeature(parcel)
            }

            override fun newArray(size: Int): Array<SignupFeature?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A single on/off switch read from an object's "enabled" flag and reused by every block above.
     */
    open class Feature : PModel {
        override var id: Int = -1

        override var errorOnReadable = HashMap<String, String>()

        override var json: JSONObject = JSONObject()

        /**
         * Stays false when the object is null, when "enabled" is missing, or when reading it
         * throws a JSONException.
         */
        open var isEnable = false

        constructor()

        constructor(jsonObject: JSONObject?) {
            jsonObject?.let {
                try {
                    json = jsonObject
                    // The return leaves isEnable false when the flag is absent; a JSONException is
                    // printed and swallowed, so construction never fails here.
                    isEnable = jsonObject.getNullableBoolean("enabled", errorOnReadable) ?: return
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Reads the JSON text, the id and the flag in the order writeToParcel writes them. Unlike
         * the other blocks, errorOnReadable is not part of this layout, so a restored Feature
         * always starts with an empty map.
         */
        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                // The flag is stored as one byte: 1 is read back as true, and any other value as
                // false.
                isEnable = parcel.readByte() != 0.toByte()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Writes three entries only: JSON text, id and the flag as the byte 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeByte(if (isEnable) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Feature> {
            override fun createFromParcel(parcel: Parcel): Feature {
                return Feature(parcel)
            }

            override fun newArray(size: Int): Array<Feature?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The JSON constructor never assigns id, so it stays -1 unless a caller sets it.
     */
    override var id: Int = -1

    override var errorOnReadable = HashMap<String, String>()

    /**
     * Variable comprenant les informations brutes serveur
     */
    override var json: JSONObject = JSONObject()

    constructor()

    /**
     * The blocks are read in this order: contact, user, features, feedback, app_state, then
     * signup. For example, if "feedback" is absent, contact, userSettings and appFeatures are
     * filled, while feedback, appState (UP_TO_DATE) and signupFeatures keep their defaults.
     */
    constructor(jsonObject: JSONObject) {
        try {
            json = jsonObject
            // La lecture s'arrête au premier bloc absent ou illisible
            contact = json.getNullableObject("contact", errorOnReadable)?.let { Contact(it) } ?: return
            // A block is built only when its object is present; a missing object ends the
            // constructor, so a missing block is never built from null.
            userSettings = json.getNullableObject("user", errorOnReadable)?.let { UserSettings(it) } ?: return
            appFeatures = json.getNullableObject("features", errorOnReadable)?.let { AppFeatures(it) } ?: return
            feedback = json.getNullableObject("feedback", errorOnReadable)?.let { Feedback(it) } ?: return
            // An unreadable "app_state" also ends the constructor, so signupFeatures keeps its
            // default.
            appState = json.getNullableEnum<AppState>("app_state", errorOnReadable) ?: return
            // This is the only block built even when its key is missing, because SignupFeature
            // accepts null; a non-null block without custom_fields.user throws here.
            signupFeatures = SignupFeature(json.getNullableObject("signup", errorOnReadable))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads in writeToParcel's order: JSON text, id, four nested blocks, appState as a string,
     * signupFeatures, then the error map. The !! calls rely on the writer always having a non-null
     * value for each block.
     */
    constructor(parcel: Parcel) : this() {
        try {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            contact = parcel.readParcelable(Contact::class.java.classLoader)!!
            userSettings = parcel.readParcelable(UserSettings::class.java.classLoader)!!
            appFeatures = parcel.readParcelable(AppFeatures::class.java.classLoader)!!
            feedback = parcel.readParcelable(Feedback::class.java.classLoader)!!
            // appState is carried as its stringValue and turned back into a constant through
            // getValue, as UserSettings does for its enums.
            appState = parcel.readString().getValue()
            signupFeatures = parcel.readParcelable(SignupFeature::class.java.classLoader)!!
            val size = parcel.readInt()
            for (index in 0 until size) {
                val key = parcel.readString()
                val value = parcel.readString()
                errorOnReadable[key] = value
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * The five nested blocks and the update state are written as one chain, so reordering any
     * write here breaks the Parcel constructor and every block read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(contact, flags)
        parcel.writeParcelable(userSettings, flags)
        parcel.writeParcelable(appFeatures, flags)
        parcel.writeParcelable(feedback, flags)
        parcel.writeString(appState.stringValue)
        parcel.writeParcelable(signupFeatures, flags)
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * AppState is declared inside the companion, so it is referred to as
     * PServerParameters.AppState from outside this class.
     */
    companion object CREATOR : Parcelable.Creator<PServerParameters> {
        override fun createFromParcel(parcel: Parcel): PServerParameters {
            return PServerParameters(parcel)
        }

        override fun newArray(size: Int): Array<PServerParameters?> {
            return arrayOfNulls(size)
        }

        /**
         * Each stringValue matches its constant's name; the JSON constructor reads "app_state"
         * into this enum, and the parcel stores the same string.
         */
        enum class AppState(override val stringValue: String) : StringRepresentable {
            UP_TO_DATE("UP_TO_DATE"),
            UPDATE_NEEDED("UPDATE_NEEDED"),
            UPDATE_RECOMMENDED("UPDATE_RECOMMENDED")
        }
    }
}
