/*
 * Shows a list of driver reservation statuses. It inflates one item_reservation_status row per
 * entry and hands each entry to a ReservationStatusViewHolder for display. setReservations
 * replaces the whole list and redraws every row.
 */
package com.telvetec.ralbetia.driver.screen.reservations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverReservationStatus;

import java.util.List;

class ReservationStatusAdapter extends RecyclerView.Adapter {

    private List<JSONDriverReservationStatus> reservations;

    public void setReservations(List<JSONDriverReservationStatus> reservations) {
        this.reservations = reservations;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets RecyclerView add the row itself
        // while the row's layout parameters come from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation_status, parent, false);
        return new ReservationStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReservationStatusViewHolder) holder).bind(reservations.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setReservations or after passing null, gives zero rows, so
        // onBindViewHolder is never asked to index into it.
        return reservations == null ? 0 : reservations.size() ;
    }
}
