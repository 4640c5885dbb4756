/*
 * Renders a compact card for an upcoming stop. It shows the arrival hour and node name, a parking
 * note only for parking places, and the passenger in/out counts through InOutPassengersNumberView.
 * newInstance inflates the layout, and the private constructor binds the views, which setUI then
 * fills.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.widget.InOutPassengersNumberView;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import java.text.DateFormat;

public class NextPlaceViewHolder extends RecyclerView.ViewHolder {
    /**
     * A short-style time format shared by all instances and built once with the default locale.
     */
    protected static final DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

    @Bind(R.id.textView_hour)
    TextView mTextViewHour;
    @Bind(R.id.textView_node_name)
    TextView mTextViewNodeName;
    @Bind(R.id.textView_info_parking)
    TextView mTextViewInfoParking;
    @Bind(R.id.inOutPassengersNumberView)
    InOutPassengersNumberView mInOutPassengersNumberView;

    private NextPlaceViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static NextPlaceViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_next_place, parent, false);
        return new NextPlaceViewHolder(view);
    }

    public void setUI(JSONPlace place) {
        // Unlike the current-place card, which shows the last booking time, this card shows the
        // arrival time.
        mTextViewHour.setText(mTimeFormatShort.format(place.getArrivalTime()));
        mTextViewNodeName.setText(place.getNode().getName());
        mTextViewInfoParking.setVisibility(place.isParking() ? View.VISIBLE : View.GONE);
        // setup receives the whole place and works out the passenger counts from it.
        mInOutPassengersNumberView.setup(place);
    }
}
