/*
 * Card that asks the driver to accept a changed address: it shows the new place's address with an
 * OK button and reports the tap to the DriverActionCallback given at creation. newInstance
 * inflates the layout, the constructor binds the views, and the adapter then calls setUI with a
 * place. The click handler passes the holder itself to the callback, which can read back the shown
 * place through getPlace.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.DriverActionCallback;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.PlaceViewHolder;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

/**
 * ViewHolder that displays when the driver has to confirm a deviation.
 */
public class DeviationAcknowledgmentViewHolder extends PlaceViewHolder {

    private static final String TAG = "DeviationAcknowledgmentViewHolder";
    private final DriverActionCallback mCallback;

    /**
     * Filled in by the binder through ButterKnife.bind, so these fields cannot be private.
     */
    @Bind(R.id.textView_new_address)
    TextView mTextViewNewAddress;

    @Bind(R.id.button_ok)
    Button mButtonOk;

    @Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
    ProgressBar mProgressBar;

    private JSONPlace mPlace;

    public DeviationAcknowledgmentViewHolder(@NonNull View itemView, @NonNull DriverActionCallback callback) {
        super(itemView);
        mCallback = callback;
        ButterKnife.bind(this, itemView);
    }

    public static DeviationAcknowledgmentViewHolder newInstance(@NonNull ViewGroup parent, @NonNull DriverActionCallback callback) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; parent is
        // passed only so the layout params resolve.
        final View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_deviation_acknowledgment, parent, false);
        return new DeviationAcknowledgmentViewHolder(cell, callback);
    }

    @Override
    public void setUI(@Nullable JSONPlace place) {
        super.setUI(place);
        // Kept so that getPlace returns the same place the callback is acknowledging.
        mPlace = place;
        mTextViewNewAddress.setText(place.getNode().getPosition().getAddress());
        mProgressBar.setVisibility(View.GONE);
        mButtonOk.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_ok)
    void onClickLetsGo() {
        mProgressBar.setVisibility(View.GONE);
        mButtonOk.setVisibility(View.VISIBLE);
        mCallback.onAcknowledgeDeviationClicked(this);
    }

    public JSONPlace getPlace() {
        return mPlace;
    }
}
