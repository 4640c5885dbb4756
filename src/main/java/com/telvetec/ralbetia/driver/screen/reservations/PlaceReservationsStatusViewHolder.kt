/*
 * Fills one row's LinearLayout on each bind. It clears whatever the reused row showed before, then
 * adds a header titled with the place's node name. After the header it appends one BookingStatusVH
 * for every booking in the place's five status lists.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.objects.BookingPlace

class PlaceReservationsStatusViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(bookingPlace: BookingPlace?) {
        val blockLayout = view.findViewById<LinearLayout>(R.id.block_place_reservations)
        // Rows are reused, so without this clear a rebind would stack the new views under those of
        // the previous place.
        blockLayout.removeAllViews()
        val headerTitle = bookingPlace?.node?.name
        val headerViewHolder = HeaderReservationStatusViewHolderNew(blockLayout, headerTitle)
        blockLayout.addView(headerViewHolder.view, headerViewHolder.layoutParams)
        populateReservationStatus(blockLayout, bookingPlace)
    }

    private fun populateReservationStatus(container: LinearLayout, bookingPlace: BookingPlace?) {
        bookingPlace?.let {
            // Groups are added in this fixed order: to drop, to pick, pickups, absents, dropoffs.
            // A null list adds nothing, and a null place leaves only the header.
            it.toDropoff?.map { BookingStatusVH(container, it, BookingStatusVH.Type.TO_DROP) }?.forEach { container.addView(it.view) }
            it.toPickup?.map { BookingStatusVH(container, it, BookingStatusVH.Type.TO_PICK) }?.forEach { container.addView(it.view) }
            it.pickups?.map { BookingStatusVH(container, it, BookingStatusVH.Type.PICKUP) }?.forEach { container.addView(it.view) }
            it.absents?.map { BookingStatusVH(container, it, BookingStatusVH.Type.ABSENT) }?.forEach { container.addView(it.view) }
            it.dropoffs?.map { BookingStatusVH(container, it, BookingStatusVH.Type.DROPOFF) }?.forEach { container.addView(it.view) }
        }

    }

}
