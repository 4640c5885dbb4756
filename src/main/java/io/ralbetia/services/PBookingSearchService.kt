/*
 * Tracks a ride search and derives a step state from the entered data. Each setter and back()
 * changes the Search object and then calls updateState. updateState recomputes the state through
 * currentState and reports it to a weakly held delegate. set() binds that delegate and resets the
 * search, so it comes before the other calls. searchRequest sends the filled search through the
 * weakly held PAPIManager and stores the returned propositions.
 */
package io.ralbetia.services

import io.ralbetia.api.PAPIManager
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo
import java.lang.ref.WeakReference
import java.util.Date
import org.json.JSONException

class PBookingSearchService(api: PAPIManager) {

    /**
     * Held weakly: if the PAPIManager has been collected, searchRequest sends nothing and calls
     * neither callback.
     */
    private val apiDelegate: WeakReference<PAPIManager> = WeakReference(api)
    private var delegate: WeakReference<PBookingSearchServiceDelegate>? = null

    /**
     * A selected node outranks every search field in currentState, so while it is set the state
     * stays NODE_SELECTION.
     */
    private var selectedNode: PNode? = null

    enum class State {
        INITIAL, NODE_SELECTION,
        DEPARTURE_SET, DESTINATION_SET,
        PARAMETERS_SET, PROPOSITIONS
    }

    /**
     * Within this class only updateState and cleanData write it, and searchRequest checks this
     * stored value rather than currentState.
     */
    var state: State = State.INITIAL

    private fun hasSelectedNode(): Boolean {
        return selectedNode != null
    }

    /**
     * Checked top to bottom and the first match wins. With both ends set, bookingInfo present and
     * two propositions, the result is PROPOSITIONS, not PARAMETERS_SET.
     */
    private val currentState: State
        get() = when {
            hasSelectedNode() -> State.NODE_SELECTION
            search.hasPropositions() -> State.PROPOSITIONS
            search.isSearchReady() -> State.PARAMETERS_SET
            search.isDestinationComplete() -> State.DESTINATION_SET
            search.isDepartureComplete() -> State.DEPARTURE_SET
            else -> State.INITIAL
        }

    /**
     * Notifies on every call, even when the state is unchanged.
     */
    private fun updateState() {
        state = currentState
        delegate?.get()?.didUpdate(state)
    }

    /**
     * Search
     */

    class Search {
        var bookingInfo: PRequestInfo? = null
        var departure: LocationPosition? = null
        var destination: LocationPosition? = null

        var requestedAccessSeats: Int? = null
        var totalSeats = 0

        var dateTime: Date = Date()
        var timeRestriction: TimeRestrictionType = TimeRestrictionType.DEPARTURE
        var requestType: RequestType = RequestType.NEXT_SERVICE
        var requestedStandardSeats = 1
        var propositions: List<PProposition> = emptyList()

        fun isDestinationComplete(): Boolean {
            return destination != null && departure == null
        }

        fun isDepartureComplete(): Boolean {
            return departure != null && destination == null
        }

        fun hasPropositions(): Boolean {
            // Needs both bookingInfo and a non-empty list, so an empty result keeps the state
            // below PROPOSITIONS.
            return bookingInfo != null && propositions.size > 0
        }

        fun isDateComplete(): Boolean {
            return dateTime != null || requestType === RequestType.NEXT_SERVICE
        }

        fun isSearchReady(): Boolean {
            return destination != null && departure != null && isDateComplete()
        }

    }

    /**
     * Only cleanData replaces it, so a Search obtained before set() is no longer the one the
     * service reads.
     */
    var search: Search = Search(); private set

    /**
     * Bindings
     */

    fun set(delegate: PBookingSearchServiceDelegate) {
        // Binding resets the search and the selected node, so any earlier input is discarded.
        this.delegate = WeakReference(delegate)
        cleanData()
    }

    private fun cleanData() {
        search = Search()
        selectedNode = null
        // The stored state follows the emptied search, still without notifying.
        state = currentState
    }

    /**
     * Navigation
     */

    fun back() {
        // Chooses what to undo from the data, not from the stored state. From PROPOSITIONS only
        // the list is cleared, which drops the state to PARAMETERS_SET. From PARAMETERS_SET both
        // ends, both seat counts and the date reset, but timeRestriction and requestType are kept.
        when (currentState) {
            State.PROPOSITIONS -> search.propositions = emptyList()
            State.PARAMETERS_SET -> {
                search.departure = null
                search.destination = null
                search.requestedAccessSeats = null
                search.requestedStandardSeats = 1
                search.dateTime = Date()
            }
            State.DEPARTURE_SET -> search.departure = null
            State.DESTINATION_SET -> search.destination = null
            State.NODE_SELECTION -> selectedNode = null
            else -> {}
        }
        // Runs even when nothing was undone, so the delegate is still notified in INITIAL.
        updateState()
    }

    fun setDeparture(address: String) {
        // An empty address clears that end instead of storing a blank position.
        if (address.isEmpty()) {
            search.departure = null
        } else {
            val position = PPosition()
            position.address = address
            search.departure = position
        }
        updateState()
    }

    fun setDestination(address: String) {
        if (address.isEmpty()) {
            search.destination = null
        } else {
            val position = PPosition()
            position.address = address
            search.destination = position
        }
        updateState()
    }

    fun setDeparture(lat: Double, lng: Double) {
        val position = PPosition()
        position.latitude = lat
        position.longitude = lng
        search.departure = position
        updateState()
    }

    fun setDestination(lat: Double, lng: Double) {
        val position = PPosition()
        position.latitude = lat
        position.longitude = lng
        search.destination = position
        updateState()
    }

    fun setDeparture(position: LocationPosition) {
        search.departure = position
        updateState()
    }

    fun setDestination(position: LocationPosition) {
        search.destination = position
        updateState()
    }

    fun setDeparture(node: PNode) {
        // The node is stored as the LocationPosition itself, so searchRequest sends its
        // locationId.
        search.departure = node
        updateState()
    }

    fun setDestination(node: PNode) {
        search.destination = node
        updateState()
    }

    fun setDate(date: Date) {
        search.dateTime = date
        updateState()
    }

    fun setRequestedSeats(seats: Int) {
        search.requestedStandardSeats = seats
        updateState()
    }

    fun setRequestedAccessSeats(seats: Int) {
        search.requestedAccessSeats = seats
        updateState()
    }

    fun setTimeRestriction(timeRestriction: TimeRestrictionType) {
        search.timeRestriction = timeRestriction
        updateState()
    }

    fun setRequestType(requestType: RequestType) {
        search.requestType = requestType
        updateState()
    }

    fun setSelectedNode(node: PNode?) {
        // Passing null ends node selection, and the state falls back to what the search fields
        // give.
        selectedNode = node
        updateState()
    }

    fun getSelectedNode(): PNode? {
        return selectedNode
    }

    fun setSearch(departure: LocationPosition, destination: LocationPosition) {
        search.departure = departure
        search.destination = destination
        updateState()
    }

    /**
     * Needed after writing fields of search directly, because those writes neither recompute nor
     * report the state.
     */
    fun refreshState() {
        updateState()
    }

    /**
     * One-ended states swap too: a departure-only search becomes DESTINATION_SET, because the null
     * end moves across.
     */
    fun swapPositions() {
        val departure = search.departure
        search.departure = search.destination
        search.destination = departure
        updateState()
    }

    /**
     * Search
     */

    @Throws(JSONException::class)
    fun searchRequest(
        success: (String?) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // Uses the stored state, so a setter, back() or refreshState must have run after the last
        // direct change to search.
        if (state != State.PARAMETERS_SET && state != State.PROPOSITIONS) {
            failure("Missing data to make search request", 3333)
            return
        }
        // NEXT_SERVICE always searches from the current time, overwriting any date given to
        // setDate.
        if (search.requestType === RequestType.NEXT_SERVICE) {
            search.dateTime = Date()
        }
        // For example, 2 standard seats and 1 access seat give totalSeats 3. The access count is
        // also sent on its own, and null adds nothing.
        search.totalSeats = search.requestedStandardSeats
        val requestedAccessSeats = search.requestedAccessSeats
        if (requestedAccessSeats != null) {
            search.totalSeats += requestedAccessSeats
        }
        // Make request
        apiDelegate.get()?.getRidesMultinode(
            search.requestType,
            search.totalSeats,
            search.requestedAccessSeats,
            search.dateTime,
            search.timeRestriction,
            search.departure?.position,
            search.departure?.locationId,
            search.destination?.position,
            search.destination?.locationId,
            { bookingInfo, _, propositions, s ->
                search.bookingInfo = bookingInfo
                // Replaces any earlier list, and an empty list keeps the state out of
                // PROPOSITIONS. On failure the callback is passed straight through, so search and
                // state stay as they were.
                search.propositions = propositions
                // success runs before updateState, so the caller sees the result before the
                // delegate gets the new state.
                success(s)
                updateState()
            },
            failure
        )
    }
}
