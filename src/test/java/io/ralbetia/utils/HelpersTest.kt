/*
 * Exercises the SDK's helpers on a Robolectric activity: map bounds, straight and curved
 * polylines, JSON date formatting, marker icons, the tutorial showcase queue, the browser intent,
 * dialogs and spannable text. JUnit makes a new test-class instance per test, so each test gets
 * its own activity. Assertions read back what the helpers produced through Robolectric shadows:
 * the latest dialog, the next started activity and the main looper.
 */
package io.ralbetia.utils

import android.app.Activity
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.R
import io.ralbetia.managers.tutorials.TutorialDelegate
import io.ralbetia.managers.tutorials.TutorialManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The SDK's map, date, tutorial and dialog helpers, on an activity as an app uses them. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * Built and taken through setup so views and dialogs can attach to a resumed activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun boundsAndPolylineCoverTheirPointsAndDatesGoOutWithTheirOffset() {
        val bounds = MapTools.getBounds(LatLng(50.43, 7.02), LatLng(50.45, 7.06))
        // The midpoint of the two corners has to fall inside the computed bounds.
        assertTrue(bounds.contains(LatLng(50.44, 7.04)))
        // The straight polyline keeps exactly one point for each of the 3 inputs.
        assertEquals(3, MapTools.drawPolyline(listOf(LatLng(0.0, 0.0), LatLng(1.0, 1.0), LatLng(2.0, 2.0))).points.size)
        // The arc between two stops starts on the first and ends on the second.
        val arc = MapTools.drawCurvedPolyline(LatLng(50.43, 7.02), LatLng(50.45, 7.06)).points
        // The tolerance of 1e-4 degrees allows for rounding in the computed arc points.
        assertEquals(50.43, arc.first().latitude, 1e-4)
        assertEquals(7.06, arc.last().longitude, 1e-4)
        // Going east, the centre lies north of the stops: the arc still takes the short way.
        val east = MapTools.drawCurvedPolyline(LatLng(50.43, 7.02), LatLng(50.43, 7.06)).points
        val chord = com.google.maps.android.SphericalUtil.computeDistanceBetween(east.first(), east.last())
        // Every arc point lies closer to the stops' midpoint than the stops are to each other, so
        // the arc cannot swing out the long way round the circle.
        assertTrue(east.all { com.google.maps.android.SphericalUtil.computeDistanceBetween(it, LatLng(50.43, 7.04)) < chord })

        // The formatted offset follows the default time zone, so it is fixed before the date is
        // built.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        val date = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 17, 8, 30, 0) }.time
        // In winter this zone is one hour ahead of UTC, so local 08:30 is written with "+0100",
        // with no colon in the offset.
        assertEquals("2026-12-17T08:30:00+0100", DateFormatter.formatForJSON(date))
    }

    @Test
    fun eachMarkerTypeGetsItsOwnIcon() {
        // On a device MapsInitializer hands Play services' bitmap factory in; this host has none,
        // so a plain stand-in keeps the resource id that a marker asks for.
        BitmapDescriptorFactory.zza(object : zzi {
            // The int it is given is wrapped unchanged, so a marker's icon can be unwrapped below
            // and compared with a drawable id.
            override fun zzj(id: Int): IObjectWrapper = ObjectWrapper.wrap(id)
            // These other factory paths throw, so an icon made any other way fails the test
            // instead of passing quietly.
            override fun zzd(): IObjectWrapper = throw UnsupportedOperationException()
            override fun zze(hue: Float): IObjectWrapper = throw UnsupportedOperationException()
            override fun zzf(asset: String): IObjectWrapper = throw UnsupportedOperationException()
            override fun zzg(bitmap: android.graphics.Bitmap): IObjectWrapper = throw UnsupportedOperationException()
            override fun zzh(file: String): IObjectWrapper = throw UnsupportedOperationException()
            override fun zzi(path: String): IObjectWrapper = throw UnsupportedOperationException()
            override fun asBinder() = null
        })
        val marker = MapTools.createMarkerOptions(MarkerType.PICKUP, "Gare", LatLng(50.43, 7.02))
        assertEquals("Gare", marker.title)
        assertEquals(LatLng(50.43, 7.02), marker.position)
        // A pickup marker uses the pin_pickup drawable.
        assertEquals(R.drawable.pin_pickup, ObjectWrapper.unwrap<Int>(marker.icon!!.zza()))
        val icons = MarkerType.values().map { ObjectWrapper.unwrap<Int>(MapTools.getMarkerIcon(it).zza()) }
        // As many distinct ids as enum values means no two marker types share an icon.
        assertEquals(MarkerType.values().size, icons.toSet().size)
    }

    @Test
    fun eachTutorialStepIsShownOnce() {
        // Acts as the delegate's storage, so "marked" lasts only for this test.
        val marked = HashSet<String>()
        TutorialManager().apply {
            init(object : TutorialDelegate {
                override fun isTutorialRidePropositionMarked() = "proposition" in marked
                override fun markTutorialRideProposition() { marked += "proposition" }
                override fun isTutorialRideDetailsPickUpWalkTimeMarked() = "walk" in marked
                override fun markTutorialRideDetailsPickUpWalkTime() { marked += "walk" }
                override fun isTutorialWaitingPickUpMarked() = "waiting" in marked
                override fun markTutorialWaitingPickUp() { marked += "waiting" }
                override fun isTutorialRideAssistanceMarked() = "assistance" in marked
                override fun markTutorialRideAssistance() { marked += "assistance" }
            })
            val button = Button(activity)
            activity.setContentView(button)
            // The first call returns a step because the proposition tutorial is not yet marked.
            val step = explainRideProposition(activity, button, "Your rides")!!
            addToQueue(step)
            showQueuedShowCases(0)
            // Runs the main-looper work that is due within 10 ms, so the queued showcase is on
            // screen before the checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            assertTrue(step.isShowing)
            assertEquals("Your rides", step.title)
            // Once the step has been shown, the delegate reports it as marked and a second request
            // yields null.
            assertNull(explainRideProposition(activity, button, "Your rides"))
        }
    }

    @Test
    fun aValidLinkOpensInTheBrowser() {
        val link = "https://example.org/info"
        val browser = android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.browser"; name = "Main" }
        }
        // Registers an activity that handles VIEW for this exact URI, so the intent resolves in
        // the test's package manager.
        shadowOf(activity.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)), browser)
        Toolbox.startIntentBrowser(activity, link)
        // The started intent carries the link unchanged as its data.
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun dialogsAndSpans() {
        Toolbox.showErrorDialog(activity, "No network")
        // The message is put into tv_error_message of the most recently shown dialog.
        assertEquals("No network", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_error_message).text.toString())
        assertTrue(Toolbox.showLoadingDialog(activity).isShowing)
        Toolbox.showSuccessDialog(activity, "Card saved")
        assertEquals("Card saved", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_success_message).text.toString())

        // getSpannable takes a colour resource id, so the resource is resolved to a colour int for
        // the comparison.
        val red = ContextCompat.getColor(activity, android.R.color.holo_red_dark)

        // The highlighted word follows "Pick up ", which is 8 characters, so its span starts at
        // index 8. The true flag adds bold styling.
        val text = Toolbox.getSpannable(activity, "Pick up Lea at 8", android.R.color.holo_red_dark, true, "Lea")
        // single() also asserts that exactly one colour span was applied.
        val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(red, color.foregroundColor)
        assertEquals(8, text.getSpanStart(color))
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length, StyleSpan::class.java).single().style)
    }
}
