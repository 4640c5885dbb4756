/*
 * Renders the card for the stop the driver is currently handling and turns the driver's gestures
 * into DriverActionCallback calls. newInstance inflates the layout, and the constructor binds the
 * views and attaches the slide listener. setUI then fills the labels, block visibility and
 * reservation rows, and stores the place that the click and slide handlers later read. A navigate
 * tap records the place id in shared preferences. Later setUI calls read that record to stop the
 * button's shake and move the shadow. Sliding to the end compares the last known location with the
 * node before parking is reported as reached.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.driver.widget.SlideButton;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.padambus.android_driver.Wdw_Now.R;

import java.util.List;

public class CurrentPlaceViewHolder extends PlaceViewHolder {
    private static final String TAG = "CurrentPlaceViewHolder";
    /**
     * The same callback is handed to every ReservationViewHolder row, so actions from this card
     * and from its rows reach one receiver.
     */
    private final DriverActionCallback mCallback;

    @Bind(R.id.textView_hour)
    TextView mTextViewHour;
    @Bind(R.id.textView_node_name)
    TextView mTextViewNode;
    @Bind(R.id.textView_address)
    TextView mTextViewAddress;
    @Bind(R.id.imageButton_navigate)
    ImageButton mImageButtonNavigationTo;

    @Bind(R.id.textView_late)
    TextView mTextViewLate;
    @Bind(R.id.textView_advance)
    TextView mTextViewAdvance;

    @Bind(R.id.block_reservations)
    LinearLayout mBlockReservations;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;

    @Bind(R.id.block_top)
    RelativeLayout mBlockTop;

    @Bind(R.id.block_slidingbutton)
    RelativeLayout mBlockSlidingButton;

    @Bind(R.id.slidebutton)
    SlideButton mSlideButton;
    /**
     * Taken from the item view. It is used to resolve the late and advance strings.
     */
    Context mContext;
    /**
     * Stays null until setUI runs. onClickNavigate and the slide handler dereference it, so setUI
     * must come before any tap or slide.
     */
    private JSONPlace mPlace;

    private CurrentPlaceViewHolder(View view, DriverActionCallback callback) {
        super(view);
        mCallback = callback;
        mContext = view.getContext();
        // Binding has to happen before setSlideListener, because mSlideButton is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, view);
        mSlideButton.setSlideListener(new IAmHereSlideButtonCallback());
    }

    public static CurrentPlaceViewHolder newInstance(ViewGroup parent, DriverActionCallback callback) {
        // attachToRoot is false because the RecyclerView adds the item view itself. parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_current_place, parent, false);
        return new CurrentPlaceViewHolder(view, callback);
    }

    @OnClick(R.id.imageButton_navigate)
    void onClickNavigate() {
        // The id is saved before the callback fires, so any later setUI for this place renders the
        // card in its "navigated" style.
        SharedPrefUtils.saveButtonNavigationClicked(mPlace.getId());
        mCallback.onNavigateClicked(this, mPlace);
    }

    @Override
    public void setUI(JSONPlace place) {
        super.setUI(place);

        DLog.i(TAG, "set ui for place: " + place);

        Context context = mTextViewAddress.getContext();
        mPlace = place;
        // The hour shows the last booking time, not the arrival time. The late and advance labels
        // measure the gap between the two.
        mTextViewHour.setText(mTimeFormatShort.format(place.getLastBookingTime()));
        mTextViewNode.setText(place.getNode().getName());
        mTextViewAddress.setText(place.getNode().getPosition().getAddress());

        // At most one of the two labels is visible. When arrival and booking fall in the same
        // minute, both stay hidden.
        boolean isLate = isLateToPlace();
        mTextViewLate.setVisibility(isLate ? View.VISIBLE : View.GONE);

        boolean isAdvance = isAdvanceToPlace();
        mTextViewAdvance.setVisibility(isAdvance ? View.VISIBLE : View.GONE);

        showInitial(place);

        // Parking places get no rows, because showInitial hides the reservations block for them.
        if (!place.isParking()) {
            populateReservationsBlock(context, place);
        }

        // A recycled holder may still show a button slid to the end from a previous place, so the
        // button goes back to its start.
        mSlideButton.reset();
    }

    /**
     * Divides both epoch times by one minute with integer division, which drops the seconds. For
     * example, arrival 10:07:30 and booking 10:05:00 give minute counts that differ by 2, so the
     * label says 2 minutes late.
     */
    private boolean isLateToPlace() {
        long arrivalMinutes = mPlace.getArrivalTime().getTime() / DateUtils.MINUTE_IN_MILLIS;
        long bookingTimeMinutes = mPlace.getLastBookingTime().getTime() / DateUtils.MINUTE_IN_MILLIS;
        if (arrivalMinutes > bookingTimeMinutes) {
            showLateMessage(arrivalMinutes, bookingTimeMinutes);
            return true;
        }
        return false;
    }

    /**
     * Mirror of isLateToPlace. Arrival 09:58 against booking 10:05 shows 7 minutes in advance.
     */
    private boolean isAdvanceToPlace() {
        long arrivalMinutes = mPlace.getArrivalTime().getTime() / DateUtils.MINUTE_IN_MILLIS;
        long bookingTimeMinutes = mPlace.getLastBookingTime().getTime() / DateUtils.MINUTE_IN_MILLIS;
        if (arrivalMinutes < bookingTimeMinutes) {
            showAdvanceMessage(arrivalMinutes, bookingTimeMinutes);
            return true;
        }
        return false;
    }

    private void showLateMessage(long minutes, long bookingTime) {
        // The difference is always positive here, because this is only called when the arrival
        // minute is after the booking minute.
        mTextViewLate.setText(mContext.getString(R.string.itinerary_late_minutes, minutes - bookingTime));
    }

    private void showAdvanceMessage(long minutes, long bookingTime) {
        mTextViewAdvance.setText(mContext.getString(R.string.itinerary_advance_minutes, bookingTime - minutes));
    }

    private void showInitial(JSONPlace place) {
        boolean isParking = place.isParking();

        DLog.i(TAG, "Show initial. Is parking ? " + isParking);

        // A resource id of 0 removes the item view's background. Only the inner blocks then carry
        // the white box drawables.
        itemView.setBackgroundResource(0);
        mBlockTop.setVisibility(View.VISIBLE);
        mBlockReservations.setVisibility(isParking ? View.GONE : View.VISIBLE);
        // The slide button block is shown only for parking places, and the reservations block only
        // for other places. The two never appear together.
        mBlockSlidingButton.setVisibility(isParking ? View.VISIBLE : View.GONE);
        // Hides any spinner left from a previous parking validation on this recycled holder.
        mProgressBar.setVisibility(View.GONE);

        // The persisted flag decides which block carries the shadow. Before navigation, the button
        // shakes and the lower blocks are shadowed. After navigation, the animation stops and the
        // top block is shadowed instead.
        boolean navigateClickedFromPreviousSessions = SharedPrefUtils.hasNavigationButtonBeenClicked(place.getId());
        if (navigateClickedFromPreviousSessions) {
            // NAVIGATION CLICKED
            ViewUtils.stopCurrentAnimation(mImageButtonNavigationTo);
            mBlockTop.setBackgroundResource(R.drawable.bkg_white_box_shadow);
            mBlockReservations.setBackgroundResource(R.drawable.bkg_white_box);
            mBlockSlidingButton.setBackgroundResource(R.drawable.bkg_white_box);
        } else {
            // NAVIGATION NOT CLICKED
            ViewUtils.shake(mImageButtonNavigationTo);
            mBlockTop.setBackgroundResource(R.drawable.bkg_white_box);
            mBlockReservations.setBackgroundResource(R.drawable.bkg_white_box_shadow);
            mBlockSlidingButton.setBackgroundResource(R.drawable.bkg_white_box_shadow);
        }
    }

    private void populateReservationsBlock(Context context, JSONPlace place) {
        // Rows from an earlier place would pile up on a recycled holder without this clear. An
        // empty list leaves the block empty.
        mBlockReservations.removeAllViews();
        List<JSONPlaceReservation> reservations = place.getReservations();
        for (JSONPlaceReservation reservation : reservations) {
            // Each row gets the place and the shared callback so that its pick-up, drop-off and
            // missing actions can report through it.
            final ReservationViewHolder holder = new ReservationViewHolder(context, reservation, place, mCallback);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBlockReservations.addView(holder.getView(), params);
        }
    }

    /**
     * Reports arrival, then shows the spinner in place of the slide button. INVISIBLE keeps the
     * block's space in the layout. The next setUI restores both views through showInitial.
     */
    private void validateSlideButtonParkingArrival(SlideButton slideButton, boolean farFromPlace) {
        DLog.i(TAG, "validateSlideButtonParkingArrival");
        mCallback.onParkingReached(this, farFromPlace, mPlace);

        mProgressBar.setVisibility(View.VISIBLE);
        mBlockSlidingButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Fires when the slide reaches its end. It decides whether arrival can be reported directly or
     * needs the driver to confirm distance first.
     */
    private class IAmHereSlideButtonCallback implements SlideButton.SlideButtonCallback {

        @Override
        public void onSlideButtonEndReached(final SlideButton slideButton) {

            // When no location is known, the distance check is skipped and arrival is reported
            // with farFromPlace false.
            Location lastLocation = AppLocationManager.getInstance().getLastLocation();

            if (lastLocation != null) {
                JSONNode node = CurrentPlaceViewHolder.this.mPlace.getNode();
                // distanceBetween writes the distance in meters to results[0] and the bearings to
                // the other slots.
                float[] results = new float[3];
                Location.distanceBetween(
                        lastLocation.getLatitude(), lastLocation.getLongitude(),
                        node.getPosition().getLatitude(), node.getPosition().getLongitude(),
                        results);
                float distance = results[0];

                // Beyond the limit, a dialog asks for confirmation. The positive button reports
                // arrival with farFromPlace true. The negative button resets the slide button so
                // the driver can slide again.
                if (distance > Constants.MAX_PARKING_DISTANCE_WITHOUT_WARNING_METERS) {
                    Context context = slideButton.getContext();
                    AlertHelper.showAlertDialog(
                            context,
                            context.getString(R.string.distance_guard_popup_title),
                            context.getString(R.string.distance_guard_popup_message),
                            null,
                            context.getString(R.string.distance_guard_popup_button_positive),
                            context.getString(R.string.distance_guard_popup_button_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    validateSlideButtonParkingArrival(slideButton, true);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    slideButton.reset();
                                }
                            });

                    // Returning here keeps arrival from being reported before the driver answers
                    // the dialog.
                    return;
                }
            }

            validateSlideButtonParkingArrival(slideButton, false);
        }
    }
}
