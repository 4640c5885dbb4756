/*
 * Adapts a list of cancelled JSONPlaceReservation objects to RecyclerView rows. Each row inflates
 * cell_canceled_reservation and hands the reservation at its position to
 * CanceledReservationViewHolder.bind. The list is held by reference, so the item count follows the
 * list passed in.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation

class CanceledReservationsAdapter(
    private val canceledReservations: List<JSONPlaceReservation>?,
    val context: Context
) :
    RecyclerView.Adapter<CanceledReservationViewHolder>() {

    override fun getItemCount() = canceledReservations!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanceledReservationViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.cell_canceled_reservation, parent, false)
        return CanceledReservationViewHolder(view)
    }

    override fun onBindViewHolder(holder: CanceledReservationViewHolder, position: Int) {
        holder.bind(canceledReservations!![position])
    }
}
