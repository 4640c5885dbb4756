/*
 * Polls the API for the live state of one booking and tells a weakly held delegate after each
 * attempt. start stores the booking and fetches at once. Each successful fetch stores the result
 * and asks the timer to fetch again after the interval the server returned, so polling goes on
 * until stop removes the queued message. A failure notifies the delegate but schedules nothing, so
 * polling halts until start or forceRefresh runs again.
 */
package io.ralbetia.services

import android.os.Handler
import android.os.Message
import android.util.Log
import io.ralbetia.api.PAPIManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import java.lang.ref.WeakReference

class PRideInfoService(api: PAPIManager) {

    private val TAG = PRideInfoService::class.java.simpleName

    private var delegate: WeakReference<PRideInfoServiceDelegate?>? = null
    private val apiDelegate: WeakReference<PAPIManager?>? = WeakReference(api)
    private var timer: RideInfoTimer? = null

    init {
        // Handler() binds to the Looper of the constructing thread, so the service must be built
        // on a thread that has one, and timed refreshes run on that thread.
        this.timer = RideInfoTimer(this)
    }

    //region Nested classes
    class Ride {
        var bookingInfo: PBooking = PBooking()
        /**
         * Stays unset until the first successful fetch, and reading it before then throws.
         */
        lateinit var currentInfo: PCurrentBookingInfo
    }
    //endregion

    var ride: Ride = Ride()
        private set

    //region Public methods
    fun start(delegate: PRideInfoServiceDelegate, bookingIdToTrack: PBooking) {
        this.delegate = WeakReference(delegate)

        Log.v(TAG, "____ START PRideInfoService")

        setBookingInfo(bookingIdToTrack)
        refreshInfo()
    }

    fun stop() {
        Log.v(TAG, "____ STOP PRideInfoService")

        timer?.pause()
    }

    fun forceRefresh()
    {
        refreshInfo()
    }
    //endregion

    //region Private methods
    private fun setRefreshFrequency(frequency: Int) {
        timer?.postRefresh(frequency)
    }

    private fun setBookingInfo(booking: PBooking) {
        ride.bookingInfo = booking
    }

    private fun setCurrentInfo(currentInfo: PCurrentBookingInfo) {
        ride.currentInfo = currentInfo
    }

    private fun refreshInfo() {
        Log.v(TAG, "____ REFRESH INFO PRideInfoService")
        // Uses whatever booking is in ride at call time. If the API manager has been collected, no
        // request is made and no callback follows.
        apiDelegate?.get()?.getCurrentBookingInfo(id = ride.bookingInfo.id,
            success = { currentInfo: PCurrentBookingInfo ->
                setCurrentInfo(currentInfo)
                setRefreshFrequency(ride.currentInfo.refreshFrequency)
                delegate?.get()?.didUpdateRideInfo()
            }, failure = { error: String, code: Int ->
                delegate?.get()?.didFailedUpdate(error, code)
            })
    }
    //endregion

    private class RideInfoTimer(service: PRideInfoService) : Handler() {
        private val REFRESH = 1
        private val service: WeakReference<PRideInfoService?>? = WeakReference(service)

        fun pause() {
            removeMessages(REFRESH)
        }

        fun postRefresh(delay: Int) {
            // The interval is in seconds: a frequency of 5 posts the refresh 5000 ms later.
            sendEmptyMessageDelayed(REFRESH, delay.toLong() * 1000)
        }

        override fun handleMessage(msg: Message) {
            when(msg.what) {
                REFRESH -> {
                    service?.get()?.refreshInfo()
                }
            }
        }
    }
}
