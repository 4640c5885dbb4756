/*
 * Hosts two tabs over a ViewPager, one for upcoming stops and one for cancelled reservations, and
 * rebuilds them after a drop-off action. Both lists arrive as string lists in the arguments and
 * reach RidersTabFragment and CanceledRidersFragment through setupViewPager. While registered on
 * the default EventBus, it handles EventDropoffNowAction by calling PlacesHelper.dropoffNow. On
 * success it rebuilds both lists from the sync response and replaces the pager adapter.
 * Registration happens in onResume and is dropped in onStop.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback
import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.fragment.BaseFragment
import com.telvetec.ralbetia.driver.screen.reservations.event.EventDropoffNowAction
import com.telvetec.ralbetia.driver.utility.PlacesHelper
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetSyncDriverPlaces
import com.telvetec.ralbetia.sdk.utility.AlertUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MyRidersFragment : BaseFragment() {
    private val TAG = MyRidersFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_riders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read with getStringArrayList to match putStringArrayList in newInstance. A missing key
        // gives a null list, which CanceledRidersFragment shows as the empty message.
        val canceledReservations =
            arguments!!.getStringArrayList(EXTRA_CANCELED_RESERVATIONS)
        val nextBookingPlaces =
            arguments!!.getStringArrayList(EXTRA_NEXT_BOOKING_PLACES)

        setupViewPager(nextBookingPlaces, canceledReservations)
        // The tabs take their titles from the pager adapter, so this call follows setupViewPager.
        requireView().findViewById<TabLayout>(R.id.reservations_tabs)
            .setupWithViewPager(requireView().findViewById(R.id.reservations_viewpager))
    }

    override fun onResume() {
        super.onResume()
        subscribeToEvent()
    }

    override fun onStop() {
        super.onStop()
        unSubscribeToEvent()
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEventDropoffNow(event: EventDropoffNowAction) {
        // A loading dialog covers the request and is dismissed in both callbacks, before anything
        // else runs.
        val loadingDialog = AlertUtils.showLoading(activity!!, getString(R.string.loading_default_message))
        PlacesHelper.dropoffNow(event.placeReservation, object : RalbetiaDriverRestClientCallback() {
            override fun onSuccess(response: JSONObject?) {
                loadingDialog.dismiss()
                // The tabs are rebuilt only while the view stands; a reply after it is gone is dropped.
                if (view == null) return
                // The sync response yields all places, which are filtered to booking places for
                // the next-stops tab. It also yields the cancelled reservations, which are
                // converted to place reservations. Both results are then turned into string lists,
                // the same form the arguments carry.
                val jsonSyncDriverPlaces = JSONResponseGetSyncDriverPlaces(response)
                val bookingPlaces = PlacesHelper.getPlaces(jsonSyncDriverPlaces)
                val nextBookingPlaces = PlacesHelper.getBookingPlaces(bookingPlaces)
                val canceledReservations = jsonSyncDriverPlaces.canceledReservations
                val formattedNextBookingPlaces = PlacesHelper.formatToStringBookingPlacesForExtra(nextBookingPlaces)
                val canceledPlaceReservations = PlacesHelper.getCanceledReservations(canceledReservations)
                val formattedCanceledReservations = PlacesHelper.formatListReservationsToString(canceledPlaceReservations)
                // A new TabAdapter replaces the old one, so both tab fragments are recreated from
                // the new lists.
                setupViewPager(formattedNextBookingPlaces, formattedCanceledReservations)
            }

            override fun onFailed(restErrorCode: RalbetiaRestErrorCode?, errorMessage: String?) {
                loadingDialog.dismiss()
                // A failure that carries no message only closes the dialog.
                if (errorMessage != null) {
                    AlertUtils.showAlertDialog(activity!!, errorMessage)
                }
            }
        })
    }

    private fun setupViewPager(
        nextBookingPlaces: java.util.ArrayList<String>?,
        canceledReservations: java.util.ArrayList<String>?
    ) {
        // childFragmentManager ties the tab fragments to this fragment rather than to the
        // activity.
        val adapter = TabAdapter(childFragmentManager)
        adapter.add(getString(R.string.tab_next_stops), RidersTabFragment.newInstance(nextBookingPlaces))
        adapter.add(getString(R.string.tab_canceled_reservations), CanceledRidersFragment.newInstance(canceledReservations))
        requireView().findViewById<ViewPager>(R.id.reservations_viewpager).adapter = adapter
    }

    private fun subscribeToEvent() {
        // The check avoids a second register call when onResume runs again before onStop, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unSubscribeToEvent() {
        // Pairs with subscribeToEvent: after onStop no drop-off events reach this fragment until
        // the next onResume.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val EXTRA_NEXT_BOOKING_PLACES = "extra_next_booking_places"
        private const val EXTRA_CANCELED_RESERVATIONS = "extra_canceled_reservations"

        fun newInstance(
            nextBookingPlaces: java.util.ArrayList<String>?,
            canceledReservations: java.util.ArrayList<String>?
        ): MyRidersFragment {
            val fragment = MyRidersFragment()
            val args = Bundle()
            // The keys match those read in onViewCreated, and null lists are allowed.
            args.putStringArrayList(EXTRA_NEXT_BOOKING_PLACES, nextBookingPlaces)
            args.putStringArrayList(EXTRA_CANCELED_RESERVATIONS, canceledReservations)
            fragment.arguments = args
            return fragment
        }
    }
}
