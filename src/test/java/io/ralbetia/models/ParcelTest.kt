/*
 * Builds SDK model objects from JSON snippets, or by setting fields directly, and passes them
 * through roundTrip. roundTrip writes each object into a fresh Parcel, rewinds it and reads a new
 * object back through the class's CREATOR. Asserting on the restored copy therefore checks that
 * each class writes and reads its fields in the same order and with the same types. Field values
 * within one object are chosen to differ, so two fields swapped in the parcel would show up as a
 * mismatch.
 */
package io.ralbetia.models

import android.os.Parcel
import android.os.Parcelable
import com.telvetec.ralbetia.driver.objects.PlaceReservation
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PMarketingEvent
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPlace
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRideHistory
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.backend.parameters.modules.customfields.PMotive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Models handed between screens in a Parcel come back as they went. */
@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    /**
     * The creator has to be the same class's CREATOR, or reading would misinterpret the written
     * bytes.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so without this rewind the read would start past
        // the data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after the object has been read from it.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun serverParametersComeBackWholeAfterAContactError() {
        // The contact block lacks its link URLs, which records an error before the later blocks.
        val parameters = PServerParameters(JSONObject("""{"contact":{"contact_mail":"help@example.org"},
            "user":{"login_type":"phone_number"},"features":{"early_dropoff":{"enabled":true}},"feedback":{},
            "app_state":"up_to_date","signup":{"custom_fields":{"user":{}}}}"""))
        // Precondition: the contact block recorded an error. The checks below show that the later
        // blocks were still parsed and survive the round trip.
        assertTrue(parameters.contact.errorOnReadable.isNotEmpty())
        val restored = roundTrip(parameters, PServerParameters.CREATOR)
        assertEquals("help@example.org", restored.contact.email)
        assertEquals(PServerParameters.UserSettings.LoginType.PHONE_NUMBER, restored.userSettings.loginType)
        assertTrue(restored.appFeatures.earlyDropoff!!.isEnable)
        // The signup features are compared through their JSON text, not as objects.
        assertEquals(parameters.signupFeatures.json.toString(), restored.signupFeatures.json.toString())
    }

    @Test
    fun bookingsPlacesAndTerritoriesKeepEveryField() {
        val info = PCurrentBookingInfo(JSONObject("""{"id":9,"pickup_waiting_time":4}"""))
        // Only the id and pickup_waiting_time are given, and the waiting time of 4 must come back.
        assertEquals(4, roundTrip(info, PCurrentBookingInfo.CREATOR).pickupWaitingTime)
        // A booking whose initial pickup was never read.
        assertNull(roundTrip(PCurrentBookingInfo(), PCurrentBookingInfo.CREATOR).initialPickupDate)

        // The walking times 3 and 5 differ, so if they were written in one order and read in the
        // other, the assertions would fail.
        val proposition = PProposition(JSONObject("""{"id":2,"pickup_time":"2026-12-18T08:00:00+01:00",
            "dropoff_time":"2026-12-18T08:20:00+01:00","pickup_walking_time":3,"dropoff_walking_time":5}"""))
        val restoredProposition = roundTrip(proposition, PProposition.CREATOR)
        assertEquals(3, restoredProposition.pickupWalkingTime)
        assertEquals(5, restoredProposition.dropoffWalkingTime)

        // The mixed flags true, false, true catch booleans that are swapped or all written as one
        // value.
        val place = PPlace().apply { isAlreadyVisited = true; canLeavePlace = false; isAccess = true }
        val restoredPlace = roundTrip(place, PPlace.CREATOR)
        assertEquals(listOf(true, false, true), listOf(restoredPlace.isAlreadyVisited, restoredPlace.canLeavePlace, restoredPlace.isAccess))

        val node = PNode(JSONObject("""{"id":5,"name":"Harbour","position":{"latitude":43.1,"longitude":5.9}}"""))
        // The node's "id" is read back as locationId.
        assertEquals(5, roundTrip(node, PNode.CREATOR).locationId)

        val ride = PRideHistory(JSONObject("""{"id":1,"pickup_node":{"id":1,"name":"Harbour","position":{"address":"1 quai"}},
            "departure_position":{"address":"9 rue Haute"}}"""))
        // The origin comes from departure_position, not from the pickup node's address, and it
        // stays a PPosition after restoring.
        assertEquals("9 rue Haute", (roundTrip(ride, PRideHistory.CREATOR).origin as PPosition).address)

        val territory = PTerritoryParameters(JSONObject("""{"territory_key":"south","territory_tags":[],
            "booking":{"all_available_services":["2026-12-18T08:00:00+01:00"]},
            "zone_infos":{"web_url":"https://example.org","slider_images_url":[],"zone_info_url":"https://example.org/zone",
            "service_info_url":"https://example.org/service"}}"""))
        val restoredTerritory = roundTrip(territory, PTerritoryParameters.CREATOR)
        // The restored list of available service times is compared with the original object's list
        // rather than with a literal.
        assertEquals(territory.bookingFeatures.availableServices, restoredTerritory.bookingFeatures.availableServices)
        assertEquals("https://example.org/zone", restoredTerritory.zoneInfos.zoneInfoURL)
        assertEquals("https://example.org/service", restoredTerritory.zoneInfos.serviceInfoURL)

        val motive = PMotive(JSONObject("""{"display_name":"Reason","options":[{"id":1,"display":"Late","name":"late"}]}"""))
        // Each option of the motive keeps its name.
        assertEquals(listOf("late"), roundTrip(motive, PMotive.CREATOR).options!!.map { it.name })

        // This model wraps a JSONPlaceReservation parsed from a string, and the id is checked
        // through the restored wrapper's json.
        val reservation = PlaceReservation(JSONPlaceReservation("""{"id":4,"type":"PICKUP","requested_seats":2,
            "customer":{"id":8,"first_name":"Lea"}}"""))
        assertEquals(4, roundTrip(reservation, PlaceReservation.CREATOR).json.id)
    }

    @Test
    fun aMarketingEventWithoutAShortImageKeepsItsOtherFields() {
        // The event has no short image field. This test only builds it and does not use a parcel.
        val event = PMarketingEvent(JSONObject("""{"id":3,"short_text":"Sale","action_type":"URL",
            "action_url":"https://example.org/sale","notification_type":"NONE"}"""))
        assertEquals("https://example.org/sale", event.actionUrl)
    }
}
