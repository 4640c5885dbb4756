/*
 * Builds one titled block of reservation rows for a step of the itinerary. The constructor
 * inflates the block without attaching it, so the caller must add getView() to a parent itself.
 * Each populate method styles and names the section title, then passes the list to
 * populateBookings, which creates one BookingVH per reservation and appends its view.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.objects.PlaceReservation

class BookingsViewHolder(container: LinearLayout) {

    /**
     * Starts as the container only to give the property a value; init replaces it, so getView
     * never returns the container.
     */
    private var view: View = container

    init {
        // attachToRoot is false, so the container lends layout params but does not receive the
        // block here.
        view = LayoutInflater.from(container.context).inflate(
            R.layout.view_block_reservations, container, false
        )
    }

    fun getView(): View {
        return view
    }

    fun populatePickupsToPay(bookingsList: List<PlaceReservation>): List<BookingVH> {
        // An empty list hides the title, so a section without bookings shows no header.
        view.findViewById<TextView>(R.id.tv_reservations_title).visibility =
            if (bookingsList.isEmpty()) View.GONE else View.VISIBLE

        view.findViewById<TextView>(R.id.tv_reservations_title)
            .setBackgroundColor(Color.parseColor("#66FFCE7B"))
        view.findViewById<TextView>(R.id.tv_reservations_title).text =
            view.context.getString(R.string.pickup_topay_section)

        return populateBookings(bookingsList)
    }

    fun populateDropOffs(bookingsList: List<PlaceReservation>): List<BookingVH> {
        // This method leaves the title's visibility as it already is.
        view.findViewById<TextView>(R.id.tv_reservations_title)
            .setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.appThemeDropOffLight
                )
            )
        view.findViewById<TextView>(R.id.tv_reservations_title).text =
            view.context.getString(R.string.dropoff_action_section)
        return populateBookings(bookingsList)
    }

    fun populatePickups(
        bookingsList: List<PlaceReservation>,
        isOnboardPayment: Boolean
    ): List<BookingVH> {
        view.findViewById<TextView>(R.id.tv_reservations_title).visibility =
            if (bookingsList.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_reservations_title)
            .setBackgroundColor(ContextCompat.getColor(view.context, R.color.appThemePrimaryLight))
        // isOnboardPayment picks the title: true shows the paid-pickup text, false the to-pick
        // status text.
        view.findViewById<TextView>(R.id.tv_reservations_title).text =
            if (isOnboardPayment) {
                view.context.getString(R.string.pickup_paid_section)
            } else {
                view.context.getString(R.string.passenger_status_to_pick)
            }
        return populateBookings(bookingsList)
    }

    /**
     * New rows go after any already in block_reservations, so a second populate call on one holder
     * lists the bookings again. Holders come back in list order; an empty list adds nothing and
     * returns an empty list.
     */
    private fun populateBookings(bookingsList: List<PlaceReservation>): List<BookingVH> {
        val items = ArrayList<BookingVH>()
        val inflater = LayoutInflater.from(view.context)
        bookingsList.forEach { booking ->
            val item = BookingVH(
                inflater,
                view.findViewById(R.id.block_reservations),
                booking
            )
            items.add(item)
            // The tag lets code holding only the row view read its reservation back.
            item.getView().tag = booking
            view.findViewById<LinearLayout>(R.id.block_reservations).addView(item.getView())
        }
        return items
    }

}
