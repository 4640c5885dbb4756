/*
 * Feeds a list of places to a RecyclerView, one ServiceDetailsViewHolder per entry. The list is
 * replaced as a whole through setPlaces, which redraws every row.
 */
package com.telvetec.ralbetia.driver.screen.places;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import java.util.List;

class PlaceAdapter extends RecyclerView.Adapter {

    private List<JSONPlace> places;

    public void setPlaces(List<JSONPlace> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ServiceDetailsViewHolder.Companion.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServiceDetailsViewHolder) holder).setUI(places.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setPlaces or after setPlaces(null), gives zero rows, so
        // the view never asks onBindViewHolder to index into it.
        return places == null ? 0 : places.size();
    }
}
