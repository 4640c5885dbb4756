/*
 * Shows a place's pickup and drop-off passenger counts as two horizontal counters, each with a
 * white arrow icon to the right of its number. It can be filled from either a Place or a
 * JSONPlace. Both entry points build the icons once, then pass each count and the parking flag to
 * the same two helpers, so the visibility and text rules are the same for both sources.
 */
package com.telvetec.ralbetia.driver.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

public class InOutPassengersNumberViewNew extends LinearLayout {

    @Bind(R.id.textView_passenger_number_pickup) TextView mTextViewInfoPickUp;
    @Bind(R.id.textView_passenger_number_dropoff) TextView mTextViewInfoDropOff;

    private Drawable mPickupIcon, mDropoffIcon;

    public InOutPassengersNumberViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InOutPassengersNumberViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_in_out_passengers_number, this, true);

        ButterKnife.bind(this, this);

        setOrientation(HORIZONTAL);
    }

    public void setup(Place place) {
        initIcons();

        initPickupsToDo(place.getTotalPickupPassengers(), place.isParking());
        initDropoffToDo(place.getTotalDropoffPassengers(), place.isParking());
    }

    public void setupFromJson(JSONPlace place) {
        initIcons();

        initPickupsToDo(place.getTotalPassengers(JSONPlaceReservation.Type.PICKUP), place.isParking());
        initDropoffToDo(place.getTotalPassengers(JSONPlaceReservation.Type.DROPOFF), place.isParking());
    }

    /**
     * Tints the up and down arrows white on first use and keeps them, so repeated setup calls
     * reuse the same drawables.
     */
    private void initIcons() {
        if (mPickupIcon == null) {
            mPickupIcon = ViewUtils.tint(getContext(), R.drawable.ic_arrow_up, android.R.color.white);
        }

        if (mDropoffIcon == null) {
            mDropoffIcon = ViewUtils.tint(getContext(), R.drawable.ic_arrow_down, android.R.color.white);
        }
    }

    private void initPickupsToDo(int passengersCount, boolean isParking) {
        // Hidden with GONE for a parking place or a zero count; for example, 2 pickups at a
        // non-parking place shows "2".
        mTextViewInfoPickUp.setVisibility((!isParking && passengersCount != 0) ? VISIBLE : GONE);
        mTextViewInfoPickUp.setText("" + passengersCount);

        mTextViewInfoDropOff.setActivated(false);

        // The arguments are left, top, right, bottom, so the arrow sits after the number rather
        // than before it as in InOutPassengersNumberView.
        mTextViewInfoPickUp.setCompoundDrawablesWithIntrinsicBounds(null, null, mPickupIcon, null);
    }

    private void initDropoffToDo(int passengersCount, boolean isParking) {
        mTextViewInfoDropOff.setVisibility((!isParking && passengersCount != 0) ? VISIBLE : GONE);
        mTextViewInfoDropOff.setText("" + passengersCount);
        mTextViewInfoDropOff.setActivated(true);

        mTextViewInfoDropOff.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropoffIcon, null);
    }
}
