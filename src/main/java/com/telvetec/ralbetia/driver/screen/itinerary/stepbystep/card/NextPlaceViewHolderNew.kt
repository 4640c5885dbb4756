/*
 * Binds one upcoming stop of the itinerary into a list card, showing its arrival time, node name
 * and either parking info or booking details with an optional panel for adding passengers. setUI
 * fills the common fields first, then branches on place.isParking. The booking branch shows the
 * add-passenger block only when insertion is allowed and the server's bookingByDriver feature is
 * enabled. Tapping the header opens or closes the panel and posts EventPassengerInsertion on the
 * default EventBus. Inside the panel, the plus and minus buttons change numberPassengerToAdd, and
 * the insert button posts that count with the place id.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.objects.Place
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventPassengerInsertion
import com.telvetec.ralbetia.driver.widget.InOutPassengersNumberViewNew
import com.telvetec.ralbetia.sdk.parameters.ParametersManager

import java.text.DateFormat

import org.greenrobot.eventbus.EventBus

/**
 * Views are looked up with findViewById on every access rather than cached, so each method reads
 * the current state of the card's own view tree.
 */
class NextPlaceViewHolderNew(private val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Counter shared by the plus, minus and insert handlers; resetBlockSeats sets it back to 1
     * each time the panel is collapsed, and the button enabling keeps it between 1 and the
     * available seats.
     */
    private var numberPassengerToAdd: Int = 1

    /**
     * Order matters: initBasicView hides the access icon first, so a recycled card never keeps a
     * stale icon; only the booking path may turn it on again.
     */
    fun setUI(place: Place, disableInsertion: Boolean) {
        initBasicView(place)
        initTypeView(place, disableInsertion)
    }

    private fun initBasicView(place: Place) {
        // Formats only the time part of arrivalTime, in the short style of the device locale,
        // using the formatter shared by all holders.
        view.findViewById<TextView>(R.id.tv_hour).text = mTimeFormatShort.format(place.arrivalTime.toDate())
        view.findViewById<TextView>(R.id.tv_node_name).text = place.node.name
        view.findViewById<ImageView>(R.id.imageview_access).visibility = View.GONE
    }

    private fun initTypeView(place: Place, disableInsertion: Boolean) {
        // Parking stops show the parking text, hide the passenger counter and remove the whole
        // insertion block.
        if (place.isParking) {
            initParkingView()
        } else {
            initBookingView(place, disableInsertion)
        }
    }

    private fun initParkingView() {
        view.findViewById<TextView>(R.id.tv_info_parking).visibility = View.VISIBLE
        view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView).visibility = View.GONE
        disableInsertionFeature()
    }

    private fun initBookingView(place: Place, disableInsertion: Boolean) {
        view.findViewById<TextView>(R.id.tv_info_parking).visibility = View.GONE
        view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView).visibility =
                View.VISIBLE
        view.findViewById<InOutPassengersNumberViewNew>(R.id.block_inOutPassengersNumberView).setup(place)
        view.findViewById<ImageView>(R.id.imageview_access).visibility =
                if (isAccessBookingPlace(place)) View.VISIBLE else View.GONE
        manageBlockSeatsView(place, disableInsertion)
    }

    private fun manageBlockSeatsView(place: Place, disableInsertion: Boolean) {
        // Both conditions must hold; with disableInsertion true the header and content are hidden
        // whatever the server flag says.
        if (!disableInsertion && ParametersManager.serverParameters.appFeatures.bookingByDriver!!.isEnable) {
            showBlockSeats()
            initBlockSeats(place.commonAvailableSeats, place.getId())
        } else {
            disableInsertionFeature()
        }
    }

    private fun initBlockSeats(availableSeats: Int, placeId: Int) {
        // Collapsing first makes every bind start with the panel closed, the counter at 1 and the
        // arrow pointing right, even though showBlockSeats has just made the content visible.
        closeBlockSeats()
        if (availableSeats == 0) {
            disablePassengersInsertion()
        } else {
            enablePassengersInsertion(availableSeats, placeId)
        }
    }

    /**
     * Besides the counter, this shows both step buttons again and restores the insert button in
     * place of the progress bar.
     */
    private fun resetBlockSeats() {
        numberPassengerToAdd = 1
        view.findViewById<ImageView>(R.id.imageView_add_passenger).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_passenger_to_add).text = numberPassengerToAdd.toString()
        hideLoading()
    }

    private fun enablePassengersInsertion(availableSeats: Int, placeId: Int) {
        view.findViewById<TextView>(R.id.tv_title_add_passengers).isEnabled = true
        view.findViewById<LinearLayout>(R.id.block_add_passenger_header).isClickable = true
        view.findViewById<ImageView>(R.id.imageView_title_add_passengers).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_title_add_passengers).text =
                view.resources.getString(R.string.next_place_add_passengers, availableSeats)
        // The header listener captures this bind's seat count and place id; the next bind replaces
        // it with a new listener.
        manageClickBlockSeatsHeader(availableSeats, placeId)
    }

    private fun disablePassengersInsertion() {
        view.findViewById<LinearLayout>(R.id.block_add_passenger_header).isClickable = false
        view.findViewById<TextView>(R.id.tv_title_add_passengers).isEnabled = false
        view.findViewById<TextView>(R.id.tv_title_add_passengers).text =
                view.resources.getString(R.string.next_place_no_available_seats)
        view.findViewById<ImageView>(R.id.imageView_title_add_passengers).visibility = View.GONE
    }

    private fun openBlockSeats(availableSeats: Int, placeId: Int) {
        // The OPEN event from opening the panel carries -1 for count and place id, while the
        // insert button posts real values with the same OPEN state.
        EventBus.getDefault()
                .post(EventPassengerInsertion(-1, -1, this, EventPassengerInsertion.State.OPEN))
        view.findViewById<ConstraintLayout>(R.id.block_add_passenger_content).visibility = View.VISIBLE
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        rotateArrowDown()
        // Button states are set from the counter, which is 1 after a reset, so minus starts
        // disabled; with availableSeats 1, plus is disabled too.
        manageBlockSeatsClickActions(availableSeats, placeId)
    }

    private fun rotateArrowRight() {
        // Rotations are absolute, so repeated calls do not accumulate: 90 degrees when collapsed,
        // 180 when open.
        view.findViewById<ImageView>(R.id.imageView_title_add_passengers).animate().rotation(90f).start()
    }

    private fun rotateArrowDown() {
        view.findViewById<ImageView>(R.id.imageView_title_add_passengers).animate().rotation(180f).start()
    }

    private fun showBlockSeats() {
        view.findViewById<LinearLayout>(R.id.block_add_passenger_header).visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(R.id.block_add_passenger_content).visibility = View.VISIBLE
    }

    private fun disableInsertionFeature() {
        view.findViewById<LinearLayout>(R.id.block_add_passenger_header).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.block_add_passenger_content).visibility = View.GONE
    }

    /**
     * True only when the territory defines access extras and some pickup or dropoff reservation
     * has a wheelchairNumber above 0. A null access counts as 0, because the elvis operator binds
     * tighter than the comparison.
     */
    private fun isAccessBookingPlace(place: Place): Boolean {
        val territory = ParametersManager.currentTerritoryParams
        if (territory?.extras?.access != null) {
            if (place.toPickup.isNotEmpty()) {
                for (reservation in place.toPickup) {
                    if (reservation.access?.wheelchairNumber ?: 0 > 0) {
                        return true
                    }
                }
            }
            if (place.toDropoff.isNotEmpty()) {
                for (reservation in place.toDropoff) {
                    if (reservation.access?.wheelchairNumber ?: 0 > 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun manageClickBlockSeatsHeader(availableSeats: Int, placeId: Int) {
        view.findViewById<LinearLayout>(R.id.block_add_passenger_header).setOnClickListener {
            // Content visibility is the only open/closed flag; closing resets the panel and posts
            // CLOSE with -1 values.
            if (view.findViewById<ConstraintLayout>(R.id.block_add_passenger_content).visibility == View.VISIBLE) {
                closeBlockSeats()
                EventBus.getDefault()
                        .post(EventPassengerInsertion(-1, -1, this@NextPlaceViewHolderNew, EventPassengerInsertion.State.CLOSE))
            } else {
                openBlockSeats(availableSeats, placeId)
            }
        }
    }

    private fun manageBlockSeatsClickActions(availableSeats: Int, placeId: Int) {
        manageStateAddButton(availableSeats)
        manageStateRemoveButton(availableSeats)
        manageOnClickInsertButton(placeId)
    }

    private fun manageStateRemoveButton(availableSeats: Int) {
        if (numberPassengerToAdd == 1) {
            disableButtonRemovePassenger()
        } else {
            enableButtonRemovePassenger(availableSeats)
        }
    }

    private fun manageStateAddButton(availableSeats: Int) {
        // With 3 seats and the counter at 3, plus is disabled; with 1 seat it is disabled straight
        // away.
        if (numberPassengerToAdd == availableSeats) {
            disableButtonAddPassenger()
        } else {
            enableButtonAddPassenger(availableSeats)
        }
    }

    private fun manageOnClickAddPassenger(availableSeats: Int) {
        // Each enableButtonAddPassenger call registers this listener again, replacing the earlier
        // one. Trace with 3 seats: tap gives 2, minus is enabled and plus stays on; the next tap
        // gives 3 and plus drops to alpha 0.2.
        view.findViewById<ImageView>(R.id.imageView_add_passenger).setOnClickListener {
            numberPassengerToAdd++
            if (numberPassengerToAdd == 1) {
                disableButtonRemovePassenger()
            } else {
                enableButtonRemovePassenger(availableSeats)
            }
            if (numberPassengerToAdd < availableSeats) {
                enableButtonAddPassenger(availableSeats)
            } else {
                disableButtonAddPassenger()
            }
            view.findViewById<TextView>(R.id.tv_passenger_to_add).text = numberPassengerToAdd.toString()
        }
    }

    private fun manageOnClickRemovePassenger(availableSeats: Int) {
        // Decrementing always leaves room below the maximum, so plus is re-enabled at once; going
        // from 2 to 1 disables minus.
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).setOnClickListener {
            numberPassengerToAdd--
            enableButtonAddPassenger(availableSeats)
            if (numberPassengerToAdd > 1) {
                enableButtonRemovePassenger(availableSeats)
            } else {
                disableButtonRemovePassenger()
            }
            view.findViewById<TextView>(R.id.tv_passenger_to_add).text = numberPassengerToAdd.toString()
        }
    }

    private fun disableButtonAddPassenger() {
        // Alpha 0.2 marks a disabled step button and 0.6 an enabled one.
        view.findViewById<ImageView>(R.id.imageView_add_passenger).alpha = 0.2f
        view.findViewById<ImageView>(R.id.imageView_add_passenger).isClickable = false
    }

    private fun enableButtonAddPassenger(availableSeats: Int) {
        view.findViewById<ImageView>(R.id.imageView_add_passenger).alpha = 0.6f
        view.findViewById<ImageView>(R.id.imageView_add_passenger).isClickable = true
        manageOnClickAddPassenger(availableSeats)
    }

    private fun disableButtonRemovePassenger() {
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).alpha = 0.2f
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).isClickable = false
    }

    private fun enableButtonRemovePassenger(availableSeats: Int) {
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).alpha = 0.6f
        view.findViewById<ImageView>(R.id.imageView_remove_passenger).isClickable = true
        manageOnClickRemovePassenger(availableSeats)
    }

    private fun manageOnClickInsertButton(placeId: Int) {
        // Posts the current counter and place id with this holder in the event, so the holder can
        // be reached from the event.
        view.findViewById<Button>(R.id.btn_add_passengers).setOnClickListener {
            EventBus.getDefault()
                    .post(EventPassengerInsertion(numberPassengerToAdd, placeId, this@NextPlaceViewHolderNew, EventPassengerInsertion.State.OPEN))
        }
    }

    /**
     * Public, so the panel can also be collapsed from outside the holder; it hides the content,
     * resets the counter and points the arrow right.
     */
    fun closeBlockSeats() {
        view.findViewById<ConstraintLayout>(R.id.block_add_passenger_content).visibility = View.GONE
        resetBlockSeats()
        rotateArrowRight()
    }

    fun showLoading() {
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // INVISIBLE keeps the button's space while the progress bar shows, so the layout does not
        // shift.
        view.findViewById<Button>(R.id.btn_add_passengers).visibility = View.INVISIBLE
    }

    fun hideLoading() {
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        view.findViewById<Button>(R.id.btn_add_passengers).visibility = View.VISIBLE
    }

    companion object {
        /**
         * One formatter is created with the companion and shared by every holder, using the
         * default locale's short time style.
         */
        protected val mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT)

        fun newInstance(parent: ViewGroup): NextPlaceViewHolderNew {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            val viewCard = LayoutInflater.from(parent.context).inflate(R.layout.cell_next_place_new, parent, false)
            return NextPlaceViewHolderNew(viewCard)
        }
    }
}
