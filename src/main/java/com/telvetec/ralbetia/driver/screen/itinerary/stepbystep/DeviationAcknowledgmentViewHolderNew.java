/*
 * Standalone deviation card, not a RecyclerView holder. The constructor inflates the cell layout,
 * binds its views and fills them from a Place, and the owner adds getView() to its LinearLayout.
 * Tapping OK posts an EventDeviationConfirmAction carrying the bound place on the default
 * EventBus, so subscribers there handle the confirmation rather than a callback. bind can be
 * called again to show another place.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventDeviationConfirmAction;

import org.greenrobot.eventbus.EventBus;

/**
 * ViewHolder that displays when the driver has to confirm a deviation.
 */
public class DeviationAcknowledgmentViewHolderNew {

    private static final String TAG = "DeviationAcknowledgmentViewHolderNew";
    @Bind(R.id.textView_new_address)
    TextView mTextViewNewAddress;

    @Bind(R.id.button_ok)
    Button mButtonOk;

    @Bind(com.padambus.android_driver.Wdw_Now.R.id.progressBar)
    ProgressBar mProgressBar;

    private View mView;

    public DeviationAcknowledgmentViewHolderNew(Context context, LinearLayout linearLayout, Place place) {

        // Passing the LinearLayout with attachToRoot false gives the view matching layout params
        // without adding it; the caller must add getView() itself.
        mView = LayoutInflater.from(context).inflate(R.layout.cell_deviation_acknowledgment, linearLayout, false);
        ButterKnife.bind(this, mView);
        bind(place);
    }

    public void bind(Place place) {
        mTextViewNewAddress.setText(place.getNode().getPosition().getAddress());
        mProgressBar.setVisibility(View.GONE);
        mButtonOk.setVisibility(View.VISIBLE);
        // Each bind replaces the previous listener, and the new one captures this call's place, so
        // a tap confirms the place shown last.
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.GONE);
                mButtonOk.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventDeviationConfirmAction(place));
            }
        });
    }

    public View getView() {
        return mView;
    }
}
