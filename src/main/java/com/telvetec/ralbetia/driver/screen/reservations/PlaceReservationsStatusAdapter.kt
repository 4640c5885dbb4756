/*
 * Feeds a RecyclerView one row per BookingPlace: each row inflates list_reservation_status, and
 * PlaceReservationsStatusViewHolder.bind builds the row's content from its place.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.objects.BookingPlace

class PlaceReservationsStatusAdapter(private var placeReservationsStatus: List<BookingPlace>?,
                                     private val context: Context) : RecyclerView.Adapter<PlaceReservationsStatusViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceReservationsStatusViewHolder {
        val listItem = LayoutInflater.from(context).inflate(R.layout.list_reservation_status, parent, false)
        return PlaceReservationsStatusViewHolder(listItem)
    }

    /**
     * The list is nullable, but the count requires it to be non-null; onBindViewHolder is only
     * reached for positions below this count.
     */
    override fun getItemCount() = placeReservationsStatus!!.size

    override fun onBindViewHolder(holder: PlaceReservationsStatusViewHolder, position: Int) {
        placeReservationsStatus?.let { holder.bind(it[position]) }
    }

}
