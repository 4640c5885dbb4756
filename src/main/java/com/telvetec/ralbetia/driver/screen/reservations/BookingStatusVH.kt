/*
 * Builds the row for one passenger reservation at a place, inflating cell_place_booking_status
 * into view as soon as the holder is constructed. Three feature flags are read once from
 * ParametersManager at construction: alias naming, the call button and the access icon. bindView
 * resets the undo and call buttons, styles the status label for the given Type, hides the kebab
 * menu, then writes the name and seat count. Actions leave the holder only as EventBus posts: undo
 * events for picked-up and absent rows, and a dropoff-now event after the user confirms.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.event.EventUndoActionsDone
import com.telvetec.ralbetia.driver.objects.PlaceReservation
import com.telvetec.ralbetia.driver.screen.reservations.event.EventDropoffNowAction
import com.telvetec.ralbetia.driver.utility.AlertHelper
import com.telvetec.ralbetia.driver.utility.Helper
import com.telvetec.ralbetia.sdk.parameters.ParametersManager

import org.greenrobot.eventbus.EventBus

class BookingStatusVH(private val container: LinearLayout, reservationsStatus: PlaceReservation, type: Type) : RecyclerView.ViewHolder(container) {
    val view: View
    /**
     * When set, the row label and the name passed to the call both use only the customer's first
     * name.
     */
    private val isAliasEnabled = ParametersManager.serverParameters.userSettings.privateLastName.isEnable
    /**
     * The `!!` requires callCustomer to be present in the server parameters; if it is null,
     * constructing the holder throws.
     */
    private val isCallCustomerEnabled = ParametersManager.serverParameters.appFeatures.callCustomer!!.isEnable
    /**
     * Nullable: it is null when there are no territory params or any link in the chain is null.
     * isAccessReservation compares it with `== true`, so null counts as disabled.
     */
    private val isAccessEnabled = ParametersManager.currentTerritoryParams?.extras?.access?.isEnable

    /**
     * Chooses the label text and drawable and which of the undo and call buttons are usable.
     */
    enum class Type {
        TO_PICK,
        TO_DROP,
        PICKUP,
        DROPOFF,
        ABSENT
    }

    init {
        val inflater = LayoutInflater.from(container.context)
        // attachToRoot is false, so this call does not add the view to container.
        view = inflater.inflate(R.layout.cell_place_booking_status, container, false)
        bindView(reservationsStatus, type)
    }

    private fun bindView(reservationsStatus: PlaceReservation, type: Type) {
        // initializeView must run before setCellType: it sets the defaults (undo invisible, call
        // button per flag), and setCellType then overrides them for each type. Swapping the two
        // calls would hide undo again on PICKUP and ABSENT.
        initializeView()
        setCellType(reservationsStatus, type)
        initKebabMenu(reservationsStatus, type)
        // Set name and passenger number
        view.findViewById<TextView>(R.id.tv_reservation_name).text =
                if (isAliasEnabled) reservationsStatus.customer.firstName
                else reservationsStatus.customer.name
        view.findViewById<TextView>(R.id.tv_reservation_passenger_number).text = reservationsStatus.requestedSeats.toString()

    }

    private fun initializeView() {
        // Initialize undo button
        view.findViewById<ImageButton>(R.id.btn_undo).visibility = View.INVISIBLE
        // Initialize call customer button
        view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).visibility = if (isCallCustomerEnabled) View.VISIBLE else View.GONE

    }
    private fun initKebabMenu(reservationsStatus: PlaceReservation, type: Type) {
        // The kebab menu is hidden for every reservation and type.
        disableDropOffNow()
    }


  private fun disableDropOffNow(){
      view.findViewById<TextView>(R.id.kebab_menu).visibility = View.GONE
  }


    private fun manageOnClickKebabMenu(reservationsStatus: PlaceReservation) {
        view.findViewById<View>(R.id.kebab_menu).setOnClickListener {
            setKebabMenuOption(reservationsStatus)
        }
    }

    private fun setKebabMenuOption(reservationsStatus: PlaceReservation) {

        // The popup is anchored to the kebab menu view.
        val popupMenu = PopupMenu(view.context, view.findViewById<TextView>(R.id.kebab_menu))
        popupMenu.inflate(R.menu.menu_rider_option)
        popupMenu.show()
        // The listener returns false for every item, so no click is reported as handled.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                // The dropoff needs confirmation: the menu item only opens the dialog.
                R.id.menu_dropoff -> showConfirmDropoffNowDialog(reservationsStatus)

            }
            false
        }
    }

    private fun showConfirmDropoffNowDialog(placeReservation: PlaceReservation) {
        // The dropoff-now event is posted only from this dialog's OnClickListener. The other
        // button is given no listener.
        AlertHelper.showAlertDialog(view.context,
                null,
                "Dropoff ${placeReservation.customer.firstName} here ?",
                null,
                view.context.getString(R.string.button_ok),
                view.context.getString(R.string.cancel_button),
                DialogInterface.OnClickListener { _, _ -> dropoffNowRider(placeReservation) },
                null)
    }

    private fun dropoffNowRider(placeReservation: PlaceReservation) {
        // Posts on the default bus, so any subscriber registered for EventDropoffNowAction
        // receives it.
        EventBus.getDefault().post(EventDropoffNowAction(placeReservation))
    }


    /**
     * Display the cell with different UI and info depending of the cell type
     * @param reservation reservation got in a PlaceReservation
     * @param type Cell type
     */
    private fun setCellType(reservation: PlaceReservation, type: Type) {
        val res = view.context.resources

        // Access reservation
        view.findViewById<ImageView>(R.id.imageview_access).visibility = if (isAccessReservation(reservation)) View.VISIBLE else View.GONE

        // Appearance depending on the cell type
        when (type) {
            Type.TO_PICK -> {
                // "to pick"
                // undo stays hidden
                view.findViewById<TextView>(R.id.tv_status_label).setBackgroundResource(R.drawable.to_pickup_label)
                view.findViewById<TextView>(R.id.tv_status_label).text = res.getString(R.string.passenger_status_to_pick)
                view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).setOnClickListener {
                    // Uses the same alias choice as the row label, so the name shown for the call
                    // matches the row.
                    Helper.callCustomer(view.context, if (isAliasEnabled) reservation.customer.firstName else reservation.customer.name, reservation.customer.phoneNumber)
                }

            }
            Type.TO_DROP -> {
                // "to dropoff"
                view.findViewById<TextView>(R.id.tv_status_label).setBackgroundResource(R.drawable.to_dropoff_label)
                view.findViewById<TextView>(R.id.tv_status_label).text = res.getString(R.string.passenger_status_to_drop)
                view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).visibility = View.GONE
            }
            Type.PICKUP -> {
                // If passenger picked up => the call button disappears
                // undo is enabled
                view.findViewById<TextView>(R.id.tv_status_label).setBackgroundResource(R.drawable.onboard_label)
                view.findViewById<TextView>(R.id.tv_status_label).text = res.getString(R.string.passenger_status_picked_up)
                view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).visibility = View.GONE
                view.findViewById<ImageButton>(R.id.btn_undo).visibility = View.VISIBLE
                // From.PICKUP tells the receiver which state to revert for this reservation.
                view.findViewById<ImageButton>(R.id.btn_undo).setOnClickListener { EventBus.getDefault().post(EventUndoActionsDone(reservation, EventUndoActionsDone.From.PICKUP)) }
            }
            Type.DROPOFF -> {
                // "droppedOff"
                view.findViewById<TextView>(R.id.tv_status_label).setBackgroundResource(R.drawable.droppedoff_label)
                view.findViewById<TextView>(R.id.tv_status_label).text = res.getString(R.string.passenger_status_dropped_off)
                view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).visibility = View.GONE
            }
            // ABSENT keeps the call button as initializeView left it and makes undo usable, with
            // From.ABSENT.
            Type.ABSENT -> {
                view.findViewById<TextView>(R.id.tv_status_label).setBackgroundResource(R.drawable.absent_label)
                view.findViewById<TextView>(R.id.tv_status_label).text = res.getString(R.string.passenger_status_absent)
                view.findViewById<ImageButton>(R.id.btn_undo).visibility = View.VISIBLE
                view.findViewById<ImageButton>(R.id.btn_undo).setOnClickListener { EventBus.getDefault().post(EventUndoActionsDone(reservation, EventUndoActionsDone.From.ABSENT)) }
                view.findViewById<ImageButton>(R.id.reservation_btn_call_customer).setOnClickListener {
                    Helper.callCustomer(view.context, if (isAliasEnabled) reservation.customer.firstName else reservation.customer.name, reservation.customer.phoneNumber)
                }

            }
        }
    }

    private fun isAccessReservation(reservation: PlaceReservation): Boolean {
        val access = reservation.access
        // Example: if isAccessEnabled is null, this returns false even when access.isAccess is
        // true. It also returns false when the reservation has no access data.
        return if (isAccessEnabled == true && access != null) access.isAccess else false
    }

}
