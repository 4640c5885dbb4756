/*
 * Fills one row of the cancelled-reservation list from a JSONPlaceReservation. It shows the
 * customer name, the requested seat count, the pickup node name and a localized label for the
 * cancellation status. bind reads the global private-last-name setting on each call and maps the
 * status through setCanceledReasonLabel. It then tints the pickup icon beside the node name. Every
 * lookup goes through findViewById on the row view, so the row layout must contain all four
 * TextView ids.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverReservationStatus.Status
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverReservationStatus.Status.*
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation
import com.telvetec.ralbetia.sdk.parameters.ParametersManager
import com.telvetec.ralbetia.sdk.utility.ViewUtils

class CanceledReservationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(reservation: JSONPlaceReservation) {
        val isPrivateLastNameEnable =
            ParametersManager.serverParameters.userSettings.privateLastName.isEnable
        // With private last names only the first name is shown
        view.findViewById<TextView>(R.id.tv_reservation_name).text =
            if (isPrivateLastNameEnable) reservation.customer.firstName else reservation.customer.name
        view.findViewById<TextView>(R.id.tv_canceled_passenger_number).text =
            reservation.requestedSeats.toString()
        view.findViewById<TextView>(R.id.tv_canceled_pickup_node_name).text =
            reservation.pickupNode.name
        // The label is derived from the reservation status enum, not taken from any text field of
        // the reservation.
        view.findViewById<TextView>(R.id.tv_status_label).text =
            setCanceledReasonLabel(view.context, reservation.status)

        // Runs on every bind and replaces the start compound drawable of the pickup name, so a
        // recycled row always ends up with the same icon.
        tintDrawable()
    }

    /**
     * Returns the text rather than setting it; the caller assigns it. Six statuses map to their
     * own strings, and any other status falls back to the cancelled-by-system text.
     */
    private fun setCanceledReasonLabel(context: Context, status: Status): String {
        return context.resources.run {
            when (status) {
                CANCELED_BY_ADMIN -> getString(R.string.reservation_status_cancelled_by_admin)
                CANCELED_BY_SYSTEM -> getString(R.string.passenger_status_cancelled_by_system)
                CANCELED_BY_USER -> getString(R.string.passenger_status_cancelled_by_user)
                CANCELED_BY_DRIVER -> getString(R.string.passenger_status_cancelled_by_driver)
                CHANGED_BY_ADMIN -> getString(R.string.reservation_status_changed_by_admin)
                CHANGED_BY_USER -> getString(R.string.reservation_status_changed_by_user)
                else -> getString(R.string.passenger_status_cancelled_by_system)
            }
        }
    }

    private fun tintDrawable() {
        val drawableRes = R.drawable.ic_pickup_off
        val tintColorRes = R.color.appThemePrimary

        val tintedDrawable = ViewUtils.tint(view.context, drawableRes, tintColorRes)
        // The icon goes only in the start position, while top, end and bottom are cleared to null;
        // intrinsic bounds size it from the drawable itself.
        view.findViewById<TextView>(R.id.tv_canceled_pickup_node_name)
            .setCompoundDrawablesWithIntrinsicBounds(tintedDrawable, null, null, null)
    }
}
