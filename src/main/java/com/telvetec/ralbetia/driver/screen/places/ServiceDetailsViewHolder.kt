/*
 * Binds one place row of a service. setUI first writes the arrival time and node name, then picks
 * one of two layouts from place.isParking: the parking branch shows the parking info text and
 * hides the passengers block, and the other branch does the reverse and fills the block from the
 * place. Both branches set both visibilities, so a recycled holder does not keep the previous
 * row's layout. newInstance is the way to create a holder.
 */
package com.telvetec.ralbetia.driver.screen.places

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.widget.InOutPassengersNumberViewNew
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace

import java.text.DateFormat

// View holder displaying a place of a service: hour, node name and
// parking info or passengers in/out depending on the place type
open class ServiceDetailsViewHolder(private val view: View) :
    RecyclerView.ViewHolder(view) {
    fun setUI(place: JSONPlace) {
        // attach basic information (hour, name)
        initBasicView(place)
        // attach place type specific views (parking or booking)
        initTypeView(place)
    }

    private fun initBasicView(place: JSONPlace) {
        val timeView = view.findViewById<TextView>(R.id.tv_hour)
        // Only the time part is shown, in the short style of the default locale (hours and
        // minutes, no date).
        timeView.text = mTimeFormatShort.format(place.arrivalTime)
        val nameView = view.findViewById<TextView>(R.id.tv_node_name)
        nameView.text = place.node.name
    }

    private fun initTypeView(place: JSONPlace) {
        // Both branches set the visibility of the parking text and of the passengers block, so the
        // row's layout is fixed by this flag alone.
        if (place.isParking) {
            initParkingView()
        } else {
            initBookingView(place)
        }
    }

    private fun initParkingView() {
        val tv = view.findViewById<TextView>(R.id.tv_info_parking)
        tv.visibility = View.VISIBLE
        val passengersView =
            view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView)
        passengersView.visibility = View.GONE
    }

    private fun initBookingView(place: JSONPlace) {
        val tv = view.findViewById<TextView>(R.id.tv_info_parking)
        tv.visibility = View.GONE
        val passengersView =
            view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView)
        passengersView.visibility = View.VISIBLE
        // Passes the whole place to the block, which fills its own passenger in/out numbers.
        view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView)
            .setupFromJson(place)
    }

    companion object {
        /**
         * One formatter is shared by every holder and is built once, so it keeps the locale that
         * was in effect when the companion was first used.
         */
        protected val mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT)
        fun newInstance(parent: ViewGroup): ServiceDetailsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_service_details, parent, false)
            return ServiceDetailsViewHolder(view)
        }
    }
}
