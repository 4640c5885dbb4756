/*
 * Shows a parking stop's address and its arrival and departure times, and reacts to the arrived
 * button by showing a loading indicator through AlertHelper. The constructor inflates the parking
 * layout and looks up the views once, keeping them in final fields. setUpWithPlace then copies
 * values from a JSONPlace into them.
 */
package com.telvetec.ralbetia.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import java.text.DateFormat;

@Deprecated
public class ParkingView extends RelativeLayout {

    /**
     * Short time-only format of the default locale, so the times show just hours and minutes, for
     * example 9:05 AM in US English.
     */
    private DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);
    private int mParkingPk;

    private final TextView textViewAddress, textViewArrivalTime, textViewDepartureTime;
    private final Button buttonArrived;

    public ParkingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_parking, this, true);
        textViewAddress = findViewById(R.id.textView_address_parking);
        textViewArrivalTime = findViewById(R.id.textView_arrival_time);
        textViewDepartureTime = findViewById(R.id.textView_departure_time);

        buttonArrived = findViewById(R.id.button_arrived);
        buttonArrived.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.showLoading(v.getContext());
            }
        });
    }

    public void setUpWithPlace(JSONPlace place) {
        mParkingPk = place.getId();
        // Follows node, then position, then address, so the place must carry a node with a
        // position.
        textViewAddress.setText(place.getNode().getPosition().getAddress());
        textViewArrivalTime.setText(mTimeFormatShort.format(place.getArrivalTime()));
        textViewDepartureTime.setText(mTimeFormatShort.format(place.getDepartureTime()));
    }
}
