/*
 * Shows the cancelled reservations passed in its arguments as a vertical list, or a message when
 * there are none. newInstance stores the reservations as strings in the argument bundle.
 * onViewCreated reads them back, converts them with PlacesHelper.formatListReservationsToJSON and
 * hands the result to CanceledReservationsAdapter. The fragment has to be built through
 * newInstance, since onViewCreated requires its arguments to be present.
 */
package com.telvetec.ralbetia.driver.screen.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.driver.fragment.BaseFragment
import com.telvetec.ralbetia.driver.utility.PlacesHelper

class CanceledRidersFragment : BaseFragment() {
    private val TAG = CanceledRidersFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_canceled_riders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is stored with putSerializable, so it is read back the same way and cast. A
        // null list and an empty one both take the message branch.
        val canceledReservations =
            arguments!!.getSerializable(EXTRA_CANCELED_RESERVATIONS) as ArrayList<String>?
        if (!canceledReservations.isNullOrEmpty()) {
            // The same layout holds both the message and the list, so the message is hidden before
            // the list is filled.
            requireView().findViewById<TextView>(R.id.tv_canceled_message).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.block_canceled_reservations).layoutManager =
                LinearLayoutManager(view.context)
            requireView().findViewById<RecyclerView>(R.id.block_canceled_reservations).adapter =
                CanceledReservationsAdapter(
                    PlacesHelper.formatListReservationsToJSON(canceledReservations), context!!
                )
        } else {
            showMessage()
        }
    }

    private fun showMessage() {
        // The message is made visible and given its text here, so the empty state does not depend
        // on how the layout declares it.
        requireView().findViewById<TextView>(R.id.tv_canceled_message).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_canceled_message).text =
            getString(R.string.fragment_no_canceled_reservations)
    }

    companion object {
        private const val EXTRA_CANCELED_RESERVATIONS = "extra_canceled_reservations"
        fun newInstance(reservations: ArrayList<String>?): CanceledRidersFragment {
            val args = Bundle()
            // A null list is stored as it is and later shows the empty message.
            args.putSerializable(EXTRA_CANCELED_RESERVATIONS, reservations)
            val fragment = CanceledRidersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
