/*
 * Builds a header row for a reservation status list by inflating cell_header_reservation_status
 * and writing the node name into it.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R

class HeaderReservationStatusViewHolderNew(
    val container: LinearLayout,
    nodeName: String?
) : RecyclerView.ViewHolder(container) {

    val view: View
    val layoutParams: ViewGroup.LayoutParams

    init {
        val inflater = LayoutInflater.from(container.context)
        // attachToRoot is false, so the inflated header is not added to container here; it is kept
        // in the view field.
        view = inflater.inflate(R.layout.cell_header_reservation_status, container, false)
        val nodeNameText = view.findViewById<TextView>(R.id.tv_node_name)
        nodeNameText.text = nodeName
        // Full width and a height fitted to the content, as LinearLayout params; they are stored
        // in the field and not applied in this class.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
