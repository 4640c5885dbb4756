/*
 * Shows a place's pickup and drop-off passenger counts as two side-by-side counters, each with a
 * tinted icon on its left. The constructor inflates the counter layout into this LinearLayout and
 * binds its two TextViews. Each setup call then rewrites both counters from a JSONPlace.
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
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

public class InOutPassengersNumberView extends LinearLayout {

    @Bind(R.id.textView_passenger_number_pickup)
    TextView mTextViewInfoPickUp;
    @Bind(R.id.textView_passenger_number_dropoff)
    TextView mTextViewInfoDropOff;

    /**
     * Built on the first setup call and reused after that.
     */
    private Drawable mClientPickUp, mClientDropOff;

    public InOutPassengersNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InOutPassengersNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_in_out_passengers_number, this, true);

        // Bind after inflating, because the TextViews exist only once the layout is attached here.
        ButterKnife.bind(this, this);

        setOrientation(HORIZONTAL);
    }

    public void setup(JSONPlace place) {
        if (mClientPickUp == null) {
            mClientPickUp = ViewUtils.tint(getContext(), R.drawable.ic_driver_client_pickup, R.color.appThemePickUp);
        }

        if (mClientDropOff == null) {
            mClientDropOff = ViewUtils.tint(getContext(), R.drawable.ic_driver_client_dropoff, R.color.appThemeDropOff);
        }

        int passengerOutNumber = place.getTotalPassengers(JSONPlaceReservation.Type.PICKUP);
        // A counter shows only for a non-parking place with a non-zero count. For example, 3
        // pickups shows "3", while 0 pickups, or any count at a parking place, hides the view with
        // GONE so it takes no space.
        mTextViewInfoPickUp.setVisibility(!place.isParking() && passengerOutNumber != 0 ? VISIBLE : GONE);
        // Concatenating with an empty string turns the int into text; setText(int) would instead
        // look the number up as a string resource.
        mTextViewInfoPickUp.setText("" + passengerOutNumber);
        mTextViewInfoPickUp.setCompoundDrawablesWithIntrinsicBounds(mClientPickUp, null,
                null, null);

        int passengerInNumber = place.getTotalPassengers(JSONPlaceReservation.Type.DROPOFF);
        mTextViewInfoDropOff.setVisibility(!place.isParking() && passengerInNumber != 0 ? VISIBLE : GONE);
        mTextViewInfoDropOff.setText("" + passengerInNumber);
        mTextViewInfoDropOff.setCompoundDrawablesWithIntrinsicBounds(mClientDropOff, null,
                null, null);
    }

}
