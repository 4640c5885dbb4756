/*
 * Shows the upcoming booking places passed in as strings, or a no-next-stops message when there
 * are none. PlacesHelper turns the strings into BookingPlace objects, and a
 * PlaceReservationsStatusAdapter displays them. A stored current place, if any, replaces the first
 * entry. While places are shown, the fragment listens on the default EventBus for undo events. On
 * each one it has PlacesHelper drop the undone pickup or absent action, then redraws the list.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.event.EventUndoActionsDone
import com.telvetec.ralbetia.driver.fragment.BaseFragment
import com.telvetec.ralbetia.driver.objects.BookingPlace
import com.telvetec.ralbetia.driver.utility.PlacesHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class RidersTabFragment : BaseFragment() {
    private val TAG = RidersTabFragment::class.java.simpleName
    companion object {
        private const val EXTRA_NEXT_BOOKING_PLACES = "extra_next_booking_places"

        /**
         * A null list is stored as well, and later leads to the message.
         */
        fun newInstance(bookingPlaces: ArrayList<String>?): RidersTabFragment {
            val fragment = RidersTabFragment()
            val args = Bundle()
            args.putStringArrayList(EXTRA_NEXT_BOOKING_PLACES, bookingPlaces)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter holds this same list object, so edits made here change what it shows. It stays
     * null until places are shown, which is how onStart decides whether to register again.
     */
    private var mNextBookingReservations: ArrayList<BookingPlace>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_riders_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the fragment was built through newInstance, since arguments!! throws if no
        // arguments were set.
        val nextBookingReservations = arguments!!.getStringArrayList(EXTRA_NEXT_BOOKING_PLACES)

        if (nextBookingReservations == null || nextBookingReservations.isEmpty()) {
            showMessage()
        } else {
            showPlaceReservations(nextBookingReservations, view.context)
        }
    }

    private fun showPlaceReservations(placesReservations: ArrayList<String>?, context: Context) {
        if (placesReservations == null) {
            return
        }
        //hide No Reservations TextView
        view!!.findViewById<TextView>(R.id.tv_reservations_message).visibility = View.GONE
        // Registering only here keeps the message screen off the bus. This runs in onViewCreated,
        // before onStart, whose isRegistered check then prevents a second registration.
        EventBus.getDefault().register(this)
        mNextBookingReservations = PlacesHelper.formatBookingPlacesList(placesReservations)
        //set LayoutManager to view
        view!!.findViewById<RecyclerView>(R.id.block_place_reservations).layoutManager = LinearLayoutManager(context)
        val adapter = PlaceReservationsStatusAdapter(mNextBookingReservations, context)
        //set Adapter to view
        view!!.findViewById<RecyclerView>(R.id.block_place_reservations).adapter = adapter
        showCurrentPlaceActions()
    }

    private fun showMessage() {
        view!!.findViewById<TextView>(R.id.tv_reservations_message).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_reservations_message).text = getString(R.string.fragment_no_next_stops)
    }

    private fun showCurrentPlaceActions() {
        PlacesHelper.getStoredPlace()?.let {
            //replace the next booking place with the stored current booking place
            val removedNextBookingPlace = mNextBookingReservations?.removeAt(0)
            mNextBookingReservations?.add(0, it)
        }
    }

    @Subscribe
    fun onEventUndo(event: EventUndoActionsDone) {
        val reservation = event.reservation
        // Other origins change nothing and only lead to the redraw below.
        when (event.from) {
            EventUndoActionsDone.From.PICKUP -> PlacesHelper.removePickupAction(reservation)
            EventUndoActionsDone.From.ABSENT -> PlacesHelper.removeAbsentAction(reservation)
            else -> {
            }
        }
        // Redraws all rows, since only the reservation is known here, not its row position.
        view!!.findViewById<RecyclerView>(R.id.block_place_reservations).adapter!!.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Registered again when the screen returns with its places still shown.
        if (mNextBookingReservations != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters on every stop, so undo events sent while the screen is hidden are not
        // received.
        EventBus.getDefault().unregister(this)
    }
}
